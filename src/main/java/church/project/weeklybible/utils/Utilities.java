/*
 * Stateless static helpers called from the screens: each method takes the Context it needs and
 * keeps nothing between calls. Most wrap one platform service or intent, such as the activity,
 * connectivity, package and fragment managers or a chooser. The time helpers convert between
 * milliseconds, a clock string and a 0 to 100 progress scale.
 */
package church.project.weeklybible.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import church.project.weeklybible.R;

import java.io.File;
import java.text.Normalizer;

/**
 * Static helpers shared by the screens: fragment switching, connection and app checks, mail and
 * share intents, and the media time conversions.
 */
public class Utilities {

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names with every running service the activity manager
        // reports; Integer.MAX_VALUE asks for no limit on how many are listed.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the fragment in the activity's content frame and adds the change to the back stack,
     * so Back returns to the screen before it.
     */
    public static void replaceFragment(Fragment fragment, Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static void sendEmail(Context context, String address, String subject) {
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the subject goes
        // along as an extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, "Gửi góp ý"));
    }

    public static boolean hasConnection(Context context) {
        return hasInternetConnection(context);
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as no
        // connection.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters: flag 0 asks for no extra package details,
            // and a missing package throws NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Drops the Vietnamese accents, for example "Đức Chúa Trời" gives "Duc Chua Troi".
     */
    public static String deAccent(String text) {
        // NFD splits each accented letter into a base letter and combining marks, which the regex
        // then removes; đ and Đ are letters of their own, not d plus a mark, so they need the
        // explicit replace.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    public static boolean deleteFile(String path) {
        // Returns false instead of throwing when the file is missing or cannot be deleted.
        return new File(path).delete();
    }

    /**
     * For example 75000 ms gives "01:15" and 3725000 ms gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the part below a whole second, so 75999 ms still shows as
        // "01:15".
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String timer = String.format("%02d:%02d", minutes, seconds);
        // The hour part appears only when it is not zero, and it is not padded.
        return hours > 0 ? hours + ":" + timer : timer;
    }

    /**
     * Percentage 0 to 100 of the track played; 0 while the duration is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision: 30000 of 120000 ms gives 3000000 / 120000 =
        // 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds that a progress percentage stands for.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // The cast to long comes before the multiply, so a large duration cannot overflow int:
        // progress 60 of 40000000 ms gives 2400000000, past the int limit, then 24000000.
        return (int) ((long) progress * totalDuration / 100);
    }

    public static void openAppRating(Context context, String packageName) {
        try {
            // The market scheme opens the store app; when no activity handles it, the same page
            // opens over https in whatever handles web links.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareMyApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Trường Chúa Nhật");
        intent.putExtra(Intent.EXTRA_TEXT, "Mời bạn học Lời Chúa hằng tuần cùng ứng dụng Trường Chúa Nhật: "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Chia sẻ"));
    }

    public static void showErrorInternetConnectionDialog(Context context) {
        // A null listener on the positive button means the button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("THÔNG BÁO")
                .setMessage("Không có kết nối Internet. Vui lòng kiểm tra kết nối và thử lại.")
                .setPositiveButton("OK", null)
                .show();
    }
}
