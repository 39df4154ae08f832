package church.project.weeklybible.services;

/**
 * The lecture a notification is for: its year and week, and the day code "3" to "6" (Tuesday to
 * Friday) that picks the question.
 */
public class NotifyDay {
    private int year;
    private int week;
    private String dayOfWeek;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
