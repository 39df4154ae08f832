/*
 * Shows a fixed introduction to the app: an HTML-marked Vietnamese string is turned into styled
 * text with Html.fromHtml and set on one TextView when the view is created.
 */
package church.project.weeklybible.app.introduce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import church.project.weeklybible.R;

public class IntroduceFragment extends Fragment {

    public IntroduceFragment() {}

    public static IntroduceFragment newInstance() {
        Bundle bundle = new Bundle();

        IntroduceFragment fragment = new IntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is set up here beyond the base class; all work happens in onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        TextView textView = (TextView)view.findViewById(R.id.txtIntroduce);
        // Styling is written as HTML tags, with <i> for quotations, <b> for references and
        // headings, and <br><br> between paragraphs, because the string is parsed as markup and
        // not shown as plain text.
        String text = "\t Học Lời Chúa là một hành trình bắt đầu khi con người biết sống cho Đức Chúa Trời và có Ngài ngự trị trong lòng: " +
                "<i>“Tôi đã bị đóng đinh vào thập tự giá với Đấng Christ, mà tôi sống, không phải là tôi sống nữa, nhưng Đấng Christ sống trong tôi; " +
                "nay tôi còn sống trong xác thịt, ấy là tôi sống trong đức tin của Con Đức Chúa Trời, là Đấng đã yêu tôi, và đã phó chính mình Ngài vì tôi”</i> " +
                "(<b>Ga-la-ti 2:20</b>).<br><br>" +
                "\t\tTrong đời sống theo Chúa, Cơ Đốc nhân thường đứng trước hai lựa chọn trong cuộc chiến nội tâm của chính mình, đó là: <i>“sống theo ý Chúa”</i> hay " +
                "<i>“Sống theo ý riêng”</i>. Vì vậy, để thắng hơn bản ngã của chính mình và những cám dỗ từ bên ngoài, con dân Chúa phải làm theo Lời Kinh Thánh dạy dỗ, vâng theo sự hướng dẫn của Thánh Linh, và nhìn xem Đấng Christ là cội rễ và cuối cùng của đức tin.<br><br>" +
                "\t\tBước vào năm mới 2017, <b>Phòng truyền thông Giáo Đoàn Mẫu</b> kính mời quý con cái Chúa sử dụng ứng dụng <i><b>Trường Chúa Nhật</b></i> để từng bước học hỏi Lời Chúa nhằm phát triển đời sống thuộc linh của chính mình, đồng thời hướng dẫn gia đình và Hội Thánh tăng trưởng vững mạnh trong đời sống thuộc linh. " +
                "Chắc chắn, quý vị sẽ sở hữu được những phước hạnh quí báu mà Chúa hứa ban như lời Kinh Thánh trong <b>Giô-suê 1:8</b> <i>“Quyển sách luật pháp nầy chớ xa miệng ngươi, hãy suy gẫm ngày và đêm, hầu cho cẩn thận làm theo mọi điều đã chép ở trong; vì như vậy ngươi mới được may mắn trong con đường mình, và mới được phước\"</i>" +
                "<br><br><br><b>Ban Biên Tập</b><br>";

        // fromHtml yields a Spanned, so the italic and bold parts keep their styling in the
        // TextView.
        textView.setText(Html.fromHtml(text));
        return view;
    }
}
