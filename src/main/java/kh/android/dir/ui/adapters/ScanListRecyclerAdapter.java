package kh.android.dir.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashSet;
import java.util.List;

import kh.android.dir.R;
import kh.android.dir.model.Rule;
import kh.android.dir.ui.activities.RuleDetailActivity;
import kh.android.dir.util.FormatterUtils;
import kh.android.dir.util.Logger;

public class ScanListRecyclerAdapter extends RecyclerView.Adapter {

    private static final String TAG = ScanListRecyclerAdapter.class.getSimpleName();
    private Context context;
    private List<Rule> rules;
    private HashSet<Integer> cleanSelected = new HashSet<>(0);
    private HashSet<Integer> replaceSelected = new HashSet<>(0);
    private HashSet<Integer> hiddenReplace = new HashSet<>(0);
    private Drawable deleteIcon;
    private ColorStateList tintList;
    private int accentColor;
    private int pathColor;
    private boolean darkTheme = true;
    private boolean compactMode = false;
    private boolean clickable = true;
    private OnItemClickListener itemClickListener;
    private OnSelectedItemsChangeListener selectionListener;

    public ScanListRecyclerAdapter(Context context, List<Rule> rules) {
        this.context = context;
        this.rules = rules;
        deleteIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_delete));
        tintList = ColorStateList.valueOf(Color.WHITE);
        accentColor = ContextCompat.getColor(context,R.color.clean_accent);
        pathColor = Color.parseColor("#808080");
        itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(Rule rule) {
                ScanListRecyclerAdapter.this.context.startActivity(new Intent(ScanListRecyclerAdapter.this.context, RuleDetailActivity.class)
                        .putExtra(RuleDetailActivity.EXTRA_RULE, rule));
            }
        };
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public ViewHolder createHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_scan_rule, parent, false);
        return new ViewHolder(v);
    }

    public ScanListRecyclerAdapter setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /** A list without selection is the compact one. */
    public ScanListRecyclerAdapter setSelectable(boolean selectable) {
        return setCompactMode(!selectable);
    }

    public ScanListRecyclerAdapter setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectedItemsChangeListener(OnSelectedItemsChangeListener l){
        selectionListener = l;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        final int adapterPosition = holder.getAdapterPosition();
        if (darkTheme) {
            holder.card.setCardBackgroundColor(Color.parseColor("#616161"));
            holder.textTitle.setTextColor(Color.WHITE);
            holder.checkReplace.setTextColor(accentColor);
            holder.textPath.setTextColor(accentColor);
        } else {
            holder.card.setCardBackgroundColor(Color.WHITE);
            holder.textTitle.setTextColor(Color.BLACK);
            holder.checkReplace.setTextColor(Color.BLACK);
            holder.textPath.setTextColor(pathColor);
        }
        holder.checkReplace.setSupportButtonTintList(tintList);
        holder.buttonWillClean.setSupportButtonTintList(tintList);
        holder.imageDelete.setImageDrawable(deleteIcon);

        //bind item info
        final Rule rule = rules.get(adapterPosition);
        String title = (compactMode ? "" : (FormatterUtils.formatFileSize(rule.getSize()) + " "))
                + rule.getTitle();
        holder.textTitle.setText(title);
        holder.textPath.setText(rule.getDir());

        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(rule.getPkg()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.mipmap.ic_android);
        }

        //settings
        if (!compactMode) {
            //clean or not
            boolean cleanChecked = cleanSelected.contains(adapterPosition) || rule.isWillClean();
            holder.buttonWillClean.setChecked(cleanChecked);
            holder.buttonWillClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ((AppCompatCheckBox) view).isChecked();
                    Logger.debug(TAG, "onClick clean -> " + adapterPosition + ";" + checked);
                    if (checked) {
                        cleanSelected.add(adapterPosition);
                    } else {
                        cleanSelected.remove(adapterPosition);
                    }
                    if(selectionListener != null){
                        if (checked){
                            selectionListener.onItemSelected(rule);
                        }else {
                            selectionListener.onItemDeselected(rule);
                        }
                    }

                    if (checked && !rule.isFile()) {
                        holder.checkReplace.setVisibility(View.VISIBLE);
                        hiddenReplace.remove(adapterPosition);
                    } else {
                        holder.checkReplace.setVisibility(View.GONE);
                        hiddenReplace.add(adapterPosition);
                    }
                    rule.setWillClean(checked);
                }
            });

            //replace indicator
            if (hiddenReplace.contains(adapterPosition)) {//先隐藏替换控件
                Logger.debug(TAG, "hideReplace -> Already hided. " + rule);
                holder.checkReplace.setVisibility(View.GONE);
            } else if (!rule.isFile() && cleanChecked) {//被选中并且需要显示的item
                Logger.debug(TAG, "hideReplace -> Showing " + rule);
                hiddenReplace.remove(adapterPosition);
                holder.checkReplace.setVisibility(View.VISIBLE);
                holder.checkReplace.setChecked(replaceSelected.contains(adapterPosition) || !rule.isNotReplace());
            } else {
                Logger.debug(TAG, "hideReplace -> Is file or not clean. " + rule);
                holder.checkReplace.setVisibility(View.GONE);
                hiddenReplace.add(adapterPosition);
            }

            holder.checkReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = ((AppCompatCheckBox) view).isChecked();
                    Logger.debug(TAG, "onClick replace -> " + adapterPosition + ";" + checked);
                    if (checked) {
                        replaceSelected.add(adapterPosition);
                    } else {
                        replaceSelected.remove(adapterPosition);
                    }
                    rule.setNotReplace(!checked);
                }
            });
            holder.buttonWillClean.setVisibility(View.VISIBLE);
            holder.imageDelete.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.buttonWillClean.setVisibility(View.GONE);
            holder.checkReplace.setVisibility(View.GONE);
            holder.imageDelete.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        //item click
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && itemClickListener != null) {
                    itemClickListener.onItemClick(rule);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public List<Rule> getRules(){
        return rules;
    }

    public ScanListRecyclerAdapter setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        if (darkTheme) {
            DrawableCompat.setTint(deleteIcon, Color.WHITE);
            tintList = ColorStateList.valueOf(Color.WHITE);
        } else {
            DrawableCompat.setTint(deleteIcon, Color.BLACK);
            tintList = ColorStateList.valueOf(Color.BLACK);
        }
        notifyDataSetChanged();
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(Rule rule);
    }
    public interface OnSelectedItemsChangeListener{
        void onItemSelected(Rule rule);
        void onItemDeselected(Rule rule);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card)
        CardView card;

        @Bind(R.id.check_replace)
        AppCompatCheckBox checkReplace;
        @Bind(R.id.will_clean)
        AppCompatCheckBox buttonWillClean;
        @Bind(R.id.image_delete)
        AppCompatImageView imageDelete;
        @Bind(R.id.row_layout)
        LinearLayout rowLayout;
        @Bind(R.id.icon)
        ImageView icon;

        @Bind(R.id.text_title)
        TextView textTitle;
        @Bind(R.id.text_path)
        TextView textPath;
        @Bind(R.id.text_layout)
        LinearLayout textLayout;
        @Bind(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
