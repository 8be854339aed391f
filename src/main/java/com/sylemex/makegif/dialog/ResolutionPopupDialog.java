/*
 * Shows a full-screen translucent dialog offering three size choices, small, medium and large, and
 * reports the tapped one through a caller-supplied listener. The constructor stores the current
 * size index and the listener. onCreate dims the window, inflates the layout and calls setLayout,
 * which wires the clicks and highlights the row matching the stored index. Each row tap calls the
 * matching listener method first and then dismisses, while the close button dismisses without
 * calling the listener.
 */
package com.sylemex.makegif.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasatia.gif.maker.R;

public class ResolutionPopupDialog extends Dialog{


    private static final String RESID = "resId";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "sub_title";
    private static final String POSITIVE = "positive";
    private static final String NEGATIVE = "negative";
    private static final String ENABLECONTENTS = "enableContents";


    private static final String SELETED_SIZE = "size";
    /**
     * Index of the size to highlight: 0 is small, 1 is medium and 2 is large. Any other value
     * leaves every row in its layout's default look.
     */
    private int seletedSize;
    private RelativeLayout  layoutSmall,layoutMedium,layoutLarge;
    private ImageButton btnClose;
    private ImageView ivSmall, ivMedium, ivLarge, ivSmallTail, ivMediumTail, ivLargeTail;
    private TextView txDiagTitle, txDiagSubTitle, txSmall, txMedium, txLarge;

    /**
     * One of these methods runs for each row tap, just before the dialog is dismissed.
     */
    public interface OnPopupDialogSelectListener {
        void onSmall();
        void onMedium();
        void onLarge();
    }


    private OnPopupDialogSelectListener popupDialogSelectListener;

    private Context context;
    /**
     * Leaves the listener null and the index 0, so the small row is highlighted and row taps only
     * dismiss.
     */
    public ResolutionPopupDialog(Context context) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public ResolutionPopupDialog(Context context,int seletedSize,OnPopupDialogSelectListener popupDialogSelectListener) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        // With both disabled, the back key and outside touches do not close the dialog, so the
        // user must tap a row or the close button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.seletedSize = seletedSize;
        this.popupDialogSelectListener = popupDialogSelectListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //배경 흐리게 처리
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Window features must be requested before setContentView, which is why this call comes
        // before the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_popup_dialog_select_size);

        // Runs after setContentView because every findViewById in setLayout needs the inflated
        // layout. Called earlier, the lookups return null and the first setOnClickListener call
        // throws.
        setLayout();
    }


    public void setLayout() {
        layoutSmall = (RelativeLayout) findViewById(R.id.layoutSmall);
        layoutMedium = (RelativeLayout) findViewById(R.id.layoutMedium);
        layoutLarge = (RelativeLayout) findViewById(R.id.layoutLarge);
        layoutSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the dialog work without a listener, and dismiss runs either
                // way.
                if (popupDialogSelectListener != null) popupDialogSelectListener.onSmall();
                dismiss();
            }
        });
        layoutMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialogSelectListener != null) popupDialogSelectListener.onMedium();
                dismiss();
            }
        });
        layoutLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDialogSelectListener != null) popupDialogSelectListener.onLarge();
                dismiss();
            }
        });


        btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying the listener, so the caller's current size stays as it
                // was.
                dismiss();
            }
        });


        ivSmall = (ImageView) findViewById(R.id.ivSmall);
        ivMedium = (ImageView) findViewById(R.id.ivMedium);
        ivLarge = (ImageView) findViewById(R.id.ivLarge);
        txSmall = (TextView) findViewById(R.id.txSmall);
        txMedium = (TextView) findViewById(R.id.txMedium);
        txLarge = (TextView) findViewById(R.id.txLarge);


        ivSmallTail = (ImageView) findViewById(R.id.ivSmallTail);
        ivMediumTail = (ImageView) findViewById(R.id.ivMediumTail);
        ivLargeTail = (ImageView) findViewById(R.id.ivLargeTail);

        txDiagTitle = (TextView) findViewById(R.id.txDiagTitle);
        txDiagSubTitle = (TextView) findViewById(R.id.txDiagSubTitle);


        // For example, a seletedSize of 1 swaps the medium icon, sets its tail check image and
        // turns the medium label white, leaving the small and large rows unchanged.
        switch (seletedSize) {
            case 0:
                ivSmall.setImageResource(R.drawable.icon_size_1_2);
                txSmall.setTextColor(Color.parseColor("#ffffff"));
                ivSmallTail.setImageResource(R.drawable.icon_check_1_2);
                break;
            case 1:
                ivMedium.setImageResource(R.drawable.icon_size_3_2);
                txMedium.setTextColor(Color.parseColor("#ffffff"));
                ivMediumTail.setImageResource(R.drawable.icon_check_1_2);
                break;
            case 2:
                ivLarge.setImageResource(R.drawable.icon_size_2_2);
                txLarge.setTextColor(Color.parseColor("#ffffff"));
                ivLargeTail.setImageResource(R.drawable.icon_check_1_2);
                break;
        }

    }
}
