/*
 * Binds each DoctorInfo to a plain doctor search-result row with name, title, speciality, score,
 * review count and avatar, without the service prices that DoctorBusinessAdapter shows. Rows are
 * reused through ViewHolder. The search keyword is highlighted in the name as a literal,
 * case-sensitive match in the theme colour. Unlike the business adapter, every row shows the title
 * and rating whatever the doctor's type.
 */
package com.ralsadex.mhs.phone.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoctorGenicAdapter extends ListAdapterBase<DoctorInfo> {
    protected ImageLoader imageLoader = new ImageLoader();

    public DoctorGenicAdapter(Context context, List<DoctorInfo> data, String keyword) {
        super(context, data, keyword);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_search_doctor_genic, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.doctorImageView);
            holder.name = (TextView) convertView.findViewById(R.id.doctorNameTv);
            holder.title = (TextView) convertView.findViewById(R.id.doctorTitleTv);
            holder.score = (TextView) convertView.findViewById(R.id.totalScoreTv);
            holder.speciality = (TextView) convertView.findViewById(R.id.specialityTv);
            holder.peopleCount = (TextView) convertView.findViewById(R.id.peopleCountTv);
            holder.scoreBar = (RatingBar) convertView.findViewById(R.id.totalScoreBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorInfo item = this.items.get(position);
        if (TextUtils.isEmpty(this.keyword)) {
            holder.name.setText(item.name);
        } else {
            SpannableString highlighted = new SpannableString(item.name);
            // Quoting keeps characters such as '.' literal, e.g. keyword "Li" colours both hits in
            // "LiLi" but neither in "lili".
            Matcher m = Pattern.compile(Pattern.quote(this.keyword)).matcher(highlighted);
            int rgbColor = ThemeManager.getThemeColor(this.context, "title_bar_bg", this.context.getResources().getColor(R.color.title_bar_bg));
            while (m.find()) {
                // Text typed at a span's edge is not coloured.
                highlighted.setSpan(new ForegroundColorSpan(rgbColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.name.setText(highlighted);
        }
        // A non-empty aptitudeType is shown instead of jobTitle.
        if (TextUtils.isEmpty(item.aptitudeType)) {
            holder.title.setText(item.jobTitle);
        } else {
            holder.title.setText(item.aptitudeType);
        }
        // The clamp to 10 is stored back into the item, so the data itself is changed.
        if (item.totalScore > 10.0f) {
            item.totalScore = 10.0f;
        }
        holder.score.setText(FormatUtils.formatScore(item.totalScore));
        holder.speciality.setText(item.speciality);
        holder.peopleCount.setText(item.evaluateNumber + "人点评");
        holder.scoreBar.setMax(10);
        // Progress is the whole part of the score, e.g. 9.5 fills 9 of 10 steps.
        holder.scoreBar.setProgress((int) item.totalScore);
        // Resetting to the default head first keeps a recycled row from showing another doctor's
        // portrait.
        holder.image.setImageResource(R.drawable.icon_moren_head);
        if (!(item.headPortrait == null || "".equals(item.headPortrait))) {
            this.imageLoader.display(holder.image, ImageUrlUtils.getSizedUrl(item.headPortrait, 150));
        }
        return convertView;
    }

    @Override
    public void refresh() {
    }

    /**
     * Caches the seven views of one row for reuse.
     */
    private static class ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView peopleCount;
        private TextView score;
        private RatingBar scoreBar;
        private TextView speciality;
        private TextView title;

        private ViewHolder() {
        }
    }
}
