/*
 * Shows a grid of strings in a dialog, reports the tapped one back through a Handler, then closes
 * the dialog.
 */
package app.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirefen.voca.unlock.chinese.R;

import app.adapter.PickerAdapter;
import font.FontUtil;

import java.util.ArrayList;

public class ListPickerDialog {

    public static void showPickerDialog(Activity activity, Handler handler, ArrayList<String> items) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(activity, R.layout.dialog_two_way_picker, null);

        TextView titleText = linearLayout.findViewById(R.id.chapter_selector_text);
        titleText.setTypeface(FontUtil.getFont(activity));

        GridView gridView = linearLayout.findViewById(R.id.grid_view);
        // The adapter and the click listener use the same list, so the clicked position indexes
        // the string that was shown.
        gridView.setAdapter(new PickerAdapter(activity, items));

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.CustomAlertDialog1)
                .setView(linearLayout)
                .show();

        // The listener is set after show() and captures dialog, so each dialog cancels itself
        // after a pick.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();

            // The receiver reads the choice from the bundle key text, and the message is handled
            // on the handler's thread.
            bundle.putString("text", items.get(position));
            msg.setData(bundle);
            handler.sendMessage(msg);

            dialog.cancel();
        });
    }
}
