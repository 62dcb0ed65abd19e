// Stand-in for the BottomSheet menu library, built on android.app.Dialog: a title and one row per
// item (from a menu resource or from arrays) at the bottom of the screen; tapping a row calls the
// listener with the row's position and dismisses the sheet.
package org.michaelbel.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    BottomSheet(Context context) {
        super(context);
    }

    public static class Builder {
        Context context;
        CharSequence title;
        int titleColor = Color.WHITE;
        int backgroundColor = Color.DKGRAY;
        int itemBackgroundColor = Color.TRANSPARENT;
        List<CharSequence> itemTitles = new ArrayList<>();
        List<Drawable> itemIcons = new ArrayList<>();
        DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleTextColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setItemBackgroundColor(int itemBackgroundColor) {
            this.itemBackgroundColor = itemBackgroundColor;
            return this;
        }

        // display options of the original sheet that this plain dialog does not have
        public Builder setDimming(boolean option) {
            return this;
        }

        public Builder setDividers(boolean option) {
            return this;
        }

        public Builder setFullWidth(boolean option) {
            return this;
        }

        public Builder setDarkTheme(boolean option) {
            return this;
        }

        public Builder setMenu(int menuRes, DialogInterface.OnClickListener listener) {
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                itemTitles.add(menu.getItem(i).getTitle());
                itemIcons.add(menu.getItem(i).getIcon());
            }
            this.listener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, int[] icons, DialogInterface.OnClickListener listener) {
            for (int i = 0; i < items.length; i++) {
                itemTitles.add(items[i]);
                itemIcons.add(context.getDrawable(icons[i]));
            }
            this.listener = listener;
            return this;
        }

        // Builds the sheet and shows it.
        public BottomSheet show() {
            final BottomSheet sheet = new BottomSheet(context);
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(backgroundColor);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                titleView.setPadding(padding, padding, padding, padding);
                layout.addView(titleView);
            }
            for (int i = 0; i < itemTitles.size(); i++) {
                final int position = i;
                TextView row = new TextView(context);
                row.setText(itemTitles.get(i));
                row.setTextColor(Color.WHITE);
                row.setBackgroundColor(itemBackgroundColor);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setCompoundDrawablePadding(padding);
                row.setCompoundDrawablesWithIntrinsicBounds(itemIcons.get(i), null, null, null);
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onClick(sheet, position);
                        }
                        sheet.dismiss();
                    }
                });
                layout.addView(row);
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(layout);
            sheet.setContentView(scrollView);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
            return sheet;
        }
    }
}
