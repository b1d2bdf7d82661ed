/*
 * Turns the list of SettingsItem rows into three kinds of row views. The item's type becomes the
 * view type, onCreateViewHolder inflates the header, toggle or option layout for it, and
 * onBindViewHolder hands the item to the matching holder's bind. Toggle rows read their state from
 * ThemeManager and write changes back, with a theme change recreating the hosting activity. Option
 * rows show or hide subtitle, arrow and icon, and only the "Language" row opens LanguageActivity.
 * Because RecyclerView reuses holders, the binds set visibility both ways and detach or clear
 * earlier listeners before changing state.
 */
package com.example.statussaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept as passed in and read by position for count, type and binding. A change to
     * it reaches the screen only after a matching notify call.
     */
    private List<SettingsItem> settingsItems;
    /**
     * Used both to inflate rows and inside the toggle listeners; only when it is an Activity can a
     * theme change recreate the screen.
     */
    private Context context;

    public SettingsAdapter(List<SettingsItem> settingsItems, Context context) {
        this.settingsItems = settingsItems;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        
        // The view type is the item's type constant from getItemViewType. Everything other than
        // header or toggle, meaning both the with-arrow and without-arrow options, shares the
        // option layout, and that holder decides whether to show the arrow.
        if (viewType == SettingsItem.TYPE_SECTION_HEADER) {
            View view = inflater.inflate(R.layout.item_settings_header, parent, false);
            return new SectionHeaderViewHolder(view);
        } else if (viewType == SettingsItem.TYPE_SETTING_WITH_TOGGLE) {
            View view = inflater.inflate(R.layout.item_settings_toggle, parent, false);
            return new SettingsToggleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_settings_option, parent, false);
            return new SettingsOptionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsItem item = settingsItems.get(position);

        // The holder's class, not the item type, picks the bind, which always matches what
        // onCreateViewHolder built for this position's type.
        if (holder instanceof SectionHeaderViewHolder) {
            ((SectionHeaderViewHolder) holder).bind(item);
        } else if (holder instanceof SettingsToggleViewHolder) {
            ((SettingsToggleViewHolder) holder).bind(item, context);
        } else if (holder instanceof SettingsOptionViewHolder) {
            ((SettingsOptionViewHolder) holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return settingsItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the type constant lets the item types serve directly as view types: 0 header,
        // 1 and 2 option, 3 toggle.
        return settingsItems.get(position).getType();
    }

    static class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        SectionHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.sectionHeaderText);
        }

        void bind(SettingsItem item) {
            titleText.setText(item.getTitle());
        }
    }

    static class SettingsToggleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText;
        SwitchCompat toggleSwitch;
        ImageView iconImage;

        SettingsToggleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.settingTitleText);
            subtitleText = itemView.findViewById(R.id.settingSubtitleText);
            toggleSwitch = itemView.findViewById(R.id.settingToggle);
            iconImage = itemView.findViewById(R.id.settingIconImage);
        }

        void bind(SettingsItem item, Context context) {
            titleText.setText(item.getTitle());

            // The subtitle line shows only for a non-null, non-empty subtitle. The empty string
            // every toggle item gets collapses it with GONE, so it takes no space.
            if (item.getSubtitle() != null && !item.getSubtitle().isEmpty()) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(item.getSubtitle());
            } else {
                subtitleText.setVisibility(View.GONE);
            }

            // Handle theme toggle specifically
            if ("Theme".equals(item.getTitle())) {
                boolean isDarkTheme = ThemeManager.isDarkThemeEnabled(context);
                // Detaching first matters on a recycled switch: otherwise setChecked would fire
                // the listener left by an earlier bind and write the preference during a plain
                // redraw. For the theme switch, that stray call would also recreate the activity.
                toggleSwitch.setOnCheckedChangeListener(null); // Clear previous listener
                // In the listener below, the preference is stored before recreate because the new
                // activity instance reads it back through ThemeManager.applyTheme in onCreate.
                // Recreation only happens when the context is an Activity.
                toggleSwitch.setChecked(isDarkTheme);
                
                // Set up toggle listener for theme change
                toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Save theme preference
                    ThemeManager.setDarkThemeEnabled(context, isChecked);
                    
                    // Show log message
                    Log.d("ThemeToggle", "Theme changed to: " + (isChecked ? "Dark" : "Light"));
                    
                    // Recreate activity to apply the theme
                    if (context instanceof Activity) {
                        ((Activity) context).recreate();
                    }
                });
            } else if ("Auto Save New Status".equals(item.getTitle())) {
                // Handle auto save toggle
                boolean isAutoSaveEnabled = ThemeManager.isAutoSaveEnabled(context);
                // This follows the same detach-then-set order as the theme switch. The listener
                // here only stores the flag and logs it, without recreating anything.
                toggleSwitch.setOnCheckedChangeListener(null); // Clear previous listener
                toggleSwitch.setChecked(isAutoSaveEnabled);
                
                // Set up toggle listener for auto save
                toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Save auto save preference
                    ThemeManager.setAutoSaveEnabled(context, isChecked);
                    
                    // Show log message
                    Log.d("AutoSaveToggle", "Auto save changed to: " + (isChecked ? "Enabled" : "Disabled"));
                });
            }

            // Set custom colors for the switch programmatically
            int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked },  // checked
                new int[] { -android.R.attr.state_checked }  // unchecked
            };
            
            // Each colour pairs with states at the same index. ColorStateList picks the first
            // matching state set, so a checked switch gets the first colour and an unchecked one
            // the second.
            int[] trackColors = new int[] {
                Color.parseColor("#23D367"),  // green when checked
                Color.parseColor("#E0E0E0")   // grey when unchecked
            };
            
            int[] thumbColors = new int[] {
                Color.parseColor("#FFFFFF"),  // white thumb when checked
                Color.parseColor("#CCCCCC")   // light grey thumb when unchecked
            };
            
            // The tints are set on every bind, so every toggle row, recycled or not, ends up with
            // the same colours.
            toggleSwitch.setTrackTintList(new ColorStateList(states, trackColors));
            toggleSwitch.setThumbTintList(new ColorStateList(states, thumbColors));

            // An icon id of 0, which the three-argument SettingsItem constructor leaves, hides the
            // icon instead of loading resource 0.
            if (item.getIconResId() != 0) {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageResource(item.getIconResId());
            } else {
                iconImage.setVisibility(View.GONE);
            }
        }
    }

    static class SettingsOptionViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, arrowText;
        ImageView iconImage;

        SettingsOptionViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.settingTitleText);
            subtitleText = itemView.findViewById(R.id.settingSubtitleText);
            arrowText = itemView.findViewById(R.id.settingArrowText);
            iconImage = itemView.findViewById(R.id.settingIconImage);
        }

        void bind(SettingsItem item) {
            titleText.setText(item.getTitle());

            if (item.getSubtitle() != null && !item.getSubtitle().isEmpty()) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(item.getSubtitle());
            } else {
                subtitleText.setVisibility(View.GONE);
            }

            // Show/hide arrow based on type
            if (item.getType() == SettingsItem.TYPE_SETTING_WITH_ARROW) {
                arrowText.setVisibility(View.VISIBLE);
            } else {
                arrowText.setVisibility(View.GONE);
            }

            if (item.getIconResId() != 0) {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageResource(item.getIconResId());
            } else {
                iconImage.setVisibility(View.GONE);
            }
            // Navigate to LanguageActivity when "Language" is clicked
            if ("Language".equals(item.getTitle())) {
                // Only this row gets a click handler. The context is taken from the clicked view,
                // so the holder keeps no activity reference.
                itemView.setOnClickListener(v -> {
                    // Create intent to start LanguageActivity
                    Context context = v.getContext();
                    // FLAG_ACTIVITY_NEW_TASK is needed below because startActivity from a context
                    // that is not an Activity requires it.
                    Intent intent = new Intent(context, LanguageActivity.class);
                    
                    // Add flag if starting from a non-Activity context
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // Start the activity
                    context.startActivity(intent);
                });
            } else {
                itemView.setOnClickListener(null); // Clear the listener a recycled Language row would keep
            }


        }
    }
}
