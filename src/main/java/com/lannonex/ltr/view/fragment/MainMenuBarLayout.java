/*
 * Implements the four-item bottom menu bar, with items for home, market, choice and me numbered 1
 * to 4. Clicks only forward the item number to the registered MenuSelector. Restyling happens when
 * the host calls selectMenu or refreshSelection, so the selector and the visual state stay in step
 * only if the host calls back. selectedIndex starts at 2, but no item is styled until one of those
 * calls. An unread badge is shown or hidden separately.
 */
package com.lannonex.ltr.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novellibrary.utils.common.ResUtils;

public class MainMenuBarLayout extends FrameLayout implements View.OnClickListener {
    private View homeItem;
    private View marketItem;
    private View choiceItem;
    private View meItem;
    private ImageView homeIcon;
    private ImageView marketIcon;
    private ImageView choiceIcon;
    private ImageView meIcon;
    private TextView homeText;
    private TextView marketText;
    private TextView choiceText;
    private TextView meText;
    private ImageView unreadIcon;

    /**
     * Starts on the market item, though nothing is styled until selectMenu or refreshSelection
     * runs.
     */
    private int selectedIndex = 2;
    private MenuSelector menuSelector;


    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE for the unread badge.
     */
    public void setIvUnreadVisibility(int visible){
        unreadIcon.setVisibility(visible);
    }

    public MainMenuBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab, this);
        homeItem = findViewById(R.id.side_menu_home);
        marketItem = findViewById(R.id.side_menu_market);
        choiceItem = findViewById(R.id.side_menu_choice);
        meItem = findViewById(R.id.side_menu_me);

        homeIcon = (ImageView) findViewById(R.id.iv_side_menu_home);
        marketIcon = (ImageView) findViewById(R.id.iv_side_menu_market);
        choiceIcon = (ImageView) findViewById(R.id.iv_side_menu_choice);
        meIcon = (ImageView) findViewById(R.id.iv_side_menu_me);

        homeText = (TextView) findViewById(R.id.tv_side_menu_home);
        marketText = (TextView) findViewById(R.id.tv_side_menu_market);
        choiceText = (TextView) findViewById(R.id.tv_side_menu_choice);
        meText = (TextView) findViewById(R.id.tv_side_menu_me);

        unreadIcon = (ImageView) findViewById(R.id.iv_side_menu_unread);

        homeItem.setOnClickListener(this);
        meItem.setOnClickListener(this);
        marketItem.setOnClickListener(this);
        choiceItem.setOnClickListener(this);
    }

    /**
     * Resets the previous item to its normal look, then highlights the new one. The highlight runs
     * last because each style update clears every text's selected state. Example: from 2,
     * selectMenu(4) gives market its normal icon and text_color5, then me its pressed icon and
     * color_main_menu_title.
     */
    public void selectMenu(int menu) {
        if (menu != this.selectedIndex)
            this.updateItemStyle(true, this.selectedIndex);
        this.selectedIndex = menu;
        this.updateItemStyle(false, this.selectedIndex);
    }

    /**
     * Reapplies the highlighted style to the stored index without touching other items.
     */
    public void refreshSelection() {
        updateItemStyle(false,selectedIndex);
    }

    public void setOnMenuSelector(MenuSelector selector) {
        this.menuSelector = selector;
    }

    /**
     * Maps each item to its number; the choice item also reports a log id before notifying.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.side_menu_home:
                notifyMenuSelected(1);
                break;
            case R.id.side_menu_market:
                notifyMenuSelected(2);
                break;
            case R.id.side_menu_choice:
                ActiveLogReporter.getInstance().reportUrl("516");
                notifyMenuSelected(3);
                break;
            case R.id.side_menu_me:
                notifyMenuSelected(4);
        }
    }

    /**
     * Does nothing when no selector has been set.
     */
    public void notifyMenuSelected(int menu) {
        if (this.menuSelector != null) {
            menuSelector.onMenuSelected(menu);
        }

    }

    /**
     * When normal is true, it uses the nor icons and text_color5; otherwise the por icons and
     * color_main_menu_title. An index outside 1 to 4 only clears the text selection.
     */
    private void updateItemStyle(boolean normal, int selectedIndex) {
        this.clearSelection();
        int colorId;
        if (normal) {
            colorId = R.color.text_color5;
        } else {
            colorId = R.color.color_main_menu_title;
        }
        switch (selectedIndex) {
            case 1:
                homeText.setSelected(true);
                homeIcon.setImageResource(normal ? R.mipmap.shujia_nor_icon : R.mipmap.shujia_por_icon);
                homeText.setTextColor(ResUtils.getColor(colorId));
                break;
            case 2:
                marketText.setSelected(true);
                marketIcon.setImageResource(normal ? R.mipmap.shucheng_nor_icon : R.mipmap.shucheng_por_icon);
                marketText.setTextColor(ResUtils.getColor(colorId));
                break;
            case 3:
                choiceText.setSelected(true);
                choiceIcon.setImageResource(normal ? R.mipmap.choice_nor_icon : R.mipmap.choice_por_icon);
                choiceText.setTextColor(ResUtils.getColor(colorId));
                break;
            case 4:
                meText.setSelected(true);
                meIcon.setImageResource(normal ? R.mipmap.mine_nor_icon : R.mipmap.mine_por_icon);
                meText.setTextColor(ResUtils.getColor(colorId));
        }
    }

    /**
     * Resets only the texts' selected state; icons and colors keep whatever was last set.
     */
    private void clearSelection() {
        homeText.setSelected(false);
        marketText.setSelected(false);
        choiceText.setSelected(false);
        meText.setSelected(false);
    }
}
