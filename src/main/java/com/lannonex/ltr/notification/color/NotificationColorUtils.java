/*
 * Decides whether the system draws notification text dark. It builds a blank notification,
 * inflates the platform's default content layout for it, and reads the text color of the title
 * view, or scans all text views when there is no title. isTextColorDark then compares that color
 * to black by RGB distance.
 */
package com.lannonex.ltr.notification.color;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.LinkedList;

public class NotificationColorUtils {

    public static boolean isTextColorDark(Context context) {
        int notificationTextColor = getNotificationTextColor(context);
        boolean isColorDark = isColorClose(Color.BLACK, notificationTextColor);
        return isColorDark;
    }

    public static int getNotificationTextColor(Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        RemoteViews remoteViews = android.app.Notification.Builder.recoverBuilder(context, builder.build()).createContentView();
        int layoutId = remoteViews.getLayoutId();
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        // The standard title view is preferred; findTextColor is only the fallback.
        if ( contentView.findViewById(android.R.id.title) != null ) {
            return ((TextView)contentView.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findTextColor(contentView);
    }
    /**
     * Alpha is forced to opaque, then the Euclidean RGB distance must be under 180. Against black,
     * gray 0x808080 gives sqrt(3 × 128²) ≈ 221.7, which is not close, while 0x555555 gives sqrt(3
     * × 85²) ≈ 147.2, which is close.
     */
    private static boolean isColorClose(int color1, int color2) {
        color1 = color1 | 0xff000000;
        color2 = color2 | 0xff000000;
        int redDiff =  Color.red(color1) - Color.red(color2);
        int greenDiff = Color.green(color1) - Color.green(color2);
        int blueDiff = Color.blue(color1) - Color.blue(color2);
        double dist = Math.sqrt(redDiff * redDiff
                + greenDiff * greenDiff
                + blueDiff * blueDiff);
        if ( dist < 180.0 ) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Breadth-first walk that uses the list as a queue: child groups are appended, the head is
     * processed and then removed. The last non-white TextView color met wins. When there is none,
     * 0 is returned, which isColorClose treats as opaque black.
     */
    private static int findTextColor(ViewGroup contentView) {
        int currentTextColor = 0;
        LinkedList<ViewGroup> viewGroupLinkedList = new LinkedList<ViewGroup>();
        viewGroupLinkedList.add(contentView);
        while ( viewGroupLinkedList.size() > 0 ) {
            ViewGroup viewGoup = viewGroupLinkedList.getFirst();
            for (int childIndex = 0; childIndex < viewGoup.getChildCount(); childIndex ++) {
                if ( viewGoup.getChildAt(childIndex) instanceof ViewGroup ) {
                    viewGroupLinkedList.add((ViewGroup)(viewGoup.getChildAt(childIndex)));
                } else if ( viewGoup.getChildAt(childIndex) instanceof TextView ) {
                    if ( ((TextView)(viewGoup.getChildAt(childIndex))).getCurrentTextColor() != Color.WHITE ) {
                        currentTextColor = ((TextView)(viewGoup.getChildAt(childIndex))).getCurrentTextColor();
                    }
                }
            }
            viewGroupLinkedList.remove(viewGoup);
        }
        return currentTextColor;
    }
}
