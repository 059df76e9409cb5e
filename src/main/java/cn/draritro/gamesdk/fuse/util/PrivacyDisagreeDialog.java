/*
 * Builds a modal privacy-disagreement dialog whose layout, views and background are looked up by
 * resource name at runtime. The constructor does all setup: it reads a metadata flag, strips the
 * window frame, loads the layout, narrows the window in portrait, then picks a white or
 * transparent container style from the flag. The close icon only dismisses, while the yes button's
 * behaviour comes from the caller through setYesClickListener.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.MetaDataUtil;

public class PrivacyDisagreeDialog extends Dialog {
    private Context context;

    private LinearLayout container;
    private TextView tipsView;
    private Drawable bgDrawable;

    private ImageView closeButton;
    private Button yesButton;

    private boolean maJiaFlag = false;

    public PrivacyDisagreeDialog(@NonNull Context context) {
        super(context);

        init(context);
    }

    /**
     * Looks resources up by name string, so layout, views and drawable are resolved at runtime
     * instead of through generated constants.
     */
    public int getResourceId(Context context, String name, String type) {
        return ResourceHelper.getIdentifier(context, name, type);
    }


    private void init(Context context) {
        this.context = context;
        this.maJiaFlag = MetaDataUtil.getMaJiaFlag(this.context);

        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);// 触摸外部的时候
        this.setCancelable(false);// 按返回键的时候

        this.setContentView(getResourceId(context, "kkk_fuse_yinsi_disagree_dialog", "layout"));// 布局生成

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Window dialogWindow = this.getWindow();
            // In portrait the context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽度
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Division runs before multiplication, so the remainder is dropped first: a 1084-pixel
            // width gives 1084 / 8 = 135, then 135 * 7 = 945.
            attributes.width = display.getWidth() / 8 * 7; // 宽度设置为屏幕的7/8
            dialogWindow.setAttributes(attributes);
        }

        closeButton = findViewById(getResourceId(this.context, "kkk_fuse_iv_header_close", "id"));
        yesButton = findViewById(getResourceId(this.context, "kkk_fuse_btn_yes", "id"));

        container = findViewById(getResourceId(this.context, "kkk_fuse_yinsi_disagree_container", "id"));
        tipsView = findViewById(getResourceId(this.context, "kkk_fuse_yinsi_disagree_tips", "id"));

        // With the flag set, the container gets a white drawable and the tips turn black;
        // otherwise it is transparent and the text keeps its layout colour.
        if (maJiaFlag) {
            bgDrawable = context.getResources().getDrawable(getResourceId(this.context, "kkk_fuse_dialog_bg_bottom_white", "drawable"));
            container.setBackgroundDrawable(bgDrawable);
            tipsView.setTextColor(Color.BLACK);
        }else {
            container.setBackgroundColor(Color.TRANSPARENT);
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDisagreeDialog.this.dismiss();
            }
        });
    }


    /**
     * Replaces any earlier listener; the dialog does not dismiss itself on yes, so the listener
     * must close it if needed.
     */
    public void setYesClickListener(View.OnClickListener listener) {
        yesButton.setOnClickListener(listener);
    }
}
