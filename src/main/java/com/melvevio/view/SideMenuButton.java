/*
 * Inflates a side menu button layout into a LinearLayout and fills its icon and three text labels
 * from setSideButtonData. Child views are looked up once in prepareLayout at construction, so
 * setSideButtonData can be called at any time afterwards.
 */
package com.melvevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevio.R;

public class SideMenuButton extends LinearLayout {


    private final Context mContext;
    private TextView mSideButtonTitle;
    private TextView mSideButtonSubtitle;
    private TextView mSideButtonDescription;
    private ImageView mImageIcon;

    public SideMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        prepareLayout();

    }

    public SideMenuButton(Context context) {
        super(context);
        mContext = context;
        prepareLayout();
    }

    /**
     * Inflates the button layout, adds it to this view and looks up its child views.
     */
    private void prepareLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_side_menu_button, null);
        addView(v);

        // These lookups must follow addView, since findViewById only searches views already
        // attached under this layout.
        mSideButtonTitle = (TextView) findViewById(R.id.side_button_title);
        mSideButtonSubtitle = (TextView) findViewById(R.id.side_button_subtitle);
        mSideButtonDescription = (TextView) findViewById(R.id.side_button_description);
        mImageIcon = (ImageView) findViewById(R.id.side_menu_tablet_star);

    }

    /**
     * Sets the icon, Title, Subtitle and Description of the button and makes it clickable.
     */
    public void setSideButtonData(int imageId, String title, String subtitle, String description) {

        // imageId must be a drawable resource id; an unknown id makes getDrawable throw
        // Resources.NotFoundException.
        mImageIcon.setImageDrawable(getResources().getDrawable(imageId));
        mSideButtonTitle.setText(title);
        mSideButtonSubtitle.setText(subtitle);
        mSideButtonDescription.setText(description);
        // Marks the button clickable, but no click listener is set here.
        setClickable(true);
    }


}
