/*
 * Shows a dialog with no title bar, the customdialog layout as content and the radius drawable as
 * the window background. The constructor builds everything, and the OK button only dismisses it.
 */
package com.quaravio.gongbak0100;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

public class CustomDialog extends Dialog implements View.OnClickListener {

    Context mContext;

    public CustomDialog(@NonNull Context context) {
        super(context);
        mContext=context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This replaces the transparent drawable set just above, so the radius resource is what
        // the window ends up showing.
        getWindow().setBackgroundDrawableResource(R.drawable.radius);
        setContentView(R.layout.customdialog);

        init();
    }

    private void init(){
        findViewById(R.id.btndialogOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btndialogOk :
                this.dismiss();
                break;
        }
    }

}
