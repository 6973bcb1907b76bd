/*
 * Binds each DoctorInfo to a search-result row that shows the doctor's consult, phone and video
 * services next to the name, title, rating and avatar. getView reuses rows through ViewHolder and
 * highlights each literal occurrence of the search keyword in the name with the theme colour. For
 * a doctor with a user id and a services list it picks one service per type. Consult, phone and
 * video each show either a price or a disabled icon with an unopened mark. Types 3 and 4 have
 * their priceRule JSON parsed into the service object, but here they only decide whether the
 * service section is shown.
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

import com.google.gson.Gson;
import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.service.DoctorService;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.utilities.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoctorBusinessAdapter extends ListAdapterBase<DoctorInfo> {
    /**
     * One loader per adapter, used for the avatar images of all rows.
     */
    protected ImageLoader imageLoader = new ImageLoader();

    public DoctorBusinessAdapter(Context context, List<DoctorInfo> data, String keyword) {
        super(context, data, keyword);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; each view is then looked up
        // once and kept in the tag for later reuse.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_search_doctor_businese, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.doctorImageView);
            holder.name = (TextView) convertView.findViewById(R.id.doctorNameTv);
            holder.title = (TextView) convertView.findViewById(R.id.doctorTitleTv);
            holder.speciality = (TextView) convertView.findViewById(R.id.specialityTv);
            holder.evaluateLayout = convertView.findViewById(R.id.vEvaluateLayout);
            holder.score = (TextView) convertView.findViewById(R.id.totalScoreTv);
            holder.peopleCount = (TextView) convertView.findViewById(R.id.peopleCountTv);
            holder.scoreBar = (RatingBar) convertView.findViewById(R.id.totalScoreBar);
            holder.dividerLine = convertView.findViewById(R.id.vDividerLine);
            holder.businessLayout = convertView.findViewById(R.id.vBusineseLayout);
            holder.consultLayout = convertView.findViewById(R.id.vBusConsultLayout);
            holder.consultIcon = (ImageView) convertView.findViewById(R.id.vBusConsult);
            holder.consultPrice = (TextView) convertView.findViewById(R.id.vConsuPrice);
            holder.consultPriceUnit = (TextView) convertView.findViewById(R.id.vConsuPriceUnit);
            holder.consultUnopen = convertView.findViewById(R.id.vConsuUnOpen);
            holder.phoneLayout = convertView.findViewById(R.id.vBusPhoneLayout);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.vBusPhone);
            holder.phonePrice = (TextView) convertView.findViewById(R.id.vPhonePrice);
            holder.phonePriceUnit = (TextView) convertView.findViewById(R.id.vPhonePriceUnit);
            holder.phoneUnopen = convertView.findViewById(R.id.vPhoneUnOpen);
            holder.videoLayout = convertView.findViewById(R.id.vBusVideoLayout);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.vBusVideo);
            holder.videoPrice = (TextView) convertView.findViewById(R.id.vVideoPrice);
            holder.videoPriceUnit = (TextView) convertView.findViewById(R.id.vVideoPriceUnit);
            holder.videoUnopen = convertView.findViewById(R.id.vVideoUnOpen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorInfo item = this.items.get(position);
        // A null or empty keyword shows the plain name.
        if (TextUtils.isEmpty(this.keyword)) {
            holder.name.setText(item.name);
        } else {
            SpannableString highlighted = new SpannableString(item.name);
            // Pattern.quote makes the keyword match literally, so '.' or '+' are not regex syntax;
            // matching is case-sensitive and each non-overlapping hit gets its own span, e.g.
            // keyword "an" in "Anan" colours only the second "an".
            Matcher m = Pattern.compile(Pattern.quote(this.keyword)).matcher(highlighted);
            // The resource colour is passed to ThemeManager as the default value.
            int rgbColor = ThemeManager.getThemeColor(this.context, "title_bar_bg", this.context.getResources().getColor(R.color.title_bar_bg));
            while (m.find()) {
                highlighted.setSpan(new ForegroundColorSpan(rgbColor), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.name.setText(highlighted);
        }
        holder.speciality.setText(item.speciality);
        // Type 1 rows hide the evaluation block and the title entirely.
        if (1 == item.type) {
            holder.evaluateLayout.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            // A non-empty aptitudeType takes precedence over jobTitle.
            if (TextUtils.isEmpty(item.aptitudeType)) {
                holder.title.setText(item.jobTitle);
            } else {
                holder.title.setText(item.aptitudeType);
            }
            holder.evaluateLayout.setVisibility(View.VISIBLE);
            // Scores above 10 are clamped, and the clamp is written back into the item itself, so
            // the list data changes as rows are drawn.
            if (item.totalScore > 10.0f) {
                item.totalScore = 10.0f;
            }
            holder.score.setText(FormatUtils.formatScore(item.totalScore));
            // The review count is followed by a fixed Chinese suffix.
            holder.peopleCount.setText(item.evaluateNumber + "人点评");
            holder.scoreBar.setMax(10);
            // The bar takes the whole part of the score, e.g. 8.7 fills 8 of 10 steps while the
            // text shows formatScore of 8.7.
            holder.scoreBar.setProgress((int) item.totalScore);
        }
        // The default head is set first, so a recycled row does not keep the previous doctor's
        // picture while the new one loads or when this doctor has none.
        holder.image.setImageResource(R.drawable.icon_moren_head);
        if (!(item.headPortrait == null || "".equals(item.headPortrait))) {
            // Requests the portrait URL sized for 150.
            this.imageLoader.display(holder.image, ImageUrlUtils.getSizedUrl(item.headPortrait, 150));
        }
        // Without a positive user id, or with no services list, the divider and the whole service
        // section are hidden and the slots below are not touched.
        if (item.userId <= 0 || item.services == null) {
            holder.dividerLine.setVisibility(View.GONE);
            holder.businessLayout.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.businessLayout.setVisibility(View.VISIBLE);
            DoctorService consultService = null;
            DoctorService phoneService = null;
            DoctorService videoService = null;
            DoctorService combo = null;
            DoctorService comboPK = null;
            // the last service of each type wins
            for (DoctorService service : item.services) {
                if (service.serviceType == 0) {
                    consultService = service;
                } else if (service.serviceType == 1) {
                    phoneService = service;
                } else if (service.serviceType == 2) {
                    videoService = service;
                } else if (3 == service.serviceType) {
                    // A priceRule that fails to parse is ignored and leaves priceRules as it was;
                    // the service still counts as a combo.
                    Gson gson = new Gson();
                    try {
                        service.priceRules = gson.fromJson(service.priceRule, DoctorService.PriceRule.class);
                    } catch (Exception e) {
                    }
                    combo = service;
                } else if (4 == service.serviceType) {
                    Gson gson = new Gson();
                    try {
                        // ComboPkItemsToken supplies the generic type Gson needs to build
                        // comboPKItems; parse failures are ignored in the same way.
                        service.comboPKItems = gson.fromJson(service.priceRule, new ComboPkItemsToken(this).getType());
                    } catch (Exception e) {
                    }
                    comboPK = service;
                }
            }
            // An empty list, or one with only unknown types, hides the section; the three slots
            // are still filled below, inside the hidden layout.
            if (!(consultService != null || phoneService != null || videoService != null || combo != null || comboPK != null)) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.businessLayout.setVisibility(View.GONE);
            }
            // A missing service or status 0 shows the disabled icon and the unopened mark.
            // Otherwise the price is shown with its fraction, e.g. 19.9 stays 19.9 and 20.0 shows 20.
            if (consultService == null || consultService.status == 0) {
                // Each slot layout is made visible in both branches, so no slot is hidden on its
                // own; only its open or unopened state changes.
                holder.consultLayout.setVisibility(View.VISIBLE);
                holder.consultIcon.setImageResource(R.drawable.ic_doc_bus_consult_sm_dis);
                holder.consultPrice.setVisibility(View.GONE);
                holder.consultPriceUnit.setVisibility(View.GONE);
                holder.consultUnopen.setVisibility(View.VISIBLE);
            } else {
                holder.consultLayout.setVisibility(View.VISIBLE);
                holder.consultIcon.setImageResource(R.drawable.ic_doc_bus_consult_sm);
                holder.consultPrice.setVisibility(View.VISIBLE);
                holder.consultPriceUnit.setVisibility(View.VISIBLE);
                holder.consultPrice.setText(FormatUtils.formatPrice(consultService.price));
                holder.consultUnopen.setVisibility(View.GONE);
            }
            // Phone follows the same open or unopened rule as consult.
            if (phoneService == null || phoneService.status == 0) {
                holder.phoneLayout.setVisibility(View.VISIBLE);
                holder.phoneIcon.setImageResource(R.drawable.ic_doc_bus_phone_sm_dis);
                holder.phonePrice.setVisibility(View.GONE);
                holder.phonePriceUnit.setVisibility(View.GONE);
                holder.phoneUnopen.setVisibility(View.VISIBLE);
            } else {
                holder.phoneLayout.setVisibility(View.VISIBLE);
                holder.phoneIcon.setImageResource(R.drawable.ic_doc_bus_phone_sm);
                holder.phonePriceUnit.setVisibility(View.VISIBLE);
                holder.phonePrice.setVisibility(View.VISIBLE);
                holder.phonePrice.setText(FormatUtils.formatPrice(phoneService.price));
                holder.phoneUnopen.setVisibility(View.GONE);
            }
            // Video follows the same rule with its own drawable pair.
            if (videoService == null || videoService.status == 0) {
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.videoIcon.setImageResource(R.drawable.ic_doc_bus_video_sm_dis);
                holder.videoPriceUnit.setVisibility(View.GONE);
                holder.videoPrice.setVisibility(View.GONE);
                holder.videoUnopen.setVisibility(View.VISIBLE);
            } else {
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.videoIcon.setImageResource(R.drawable.ic_doc_bus_video_sm);
                holder.videoPriceUnit.setVisibility(View.VISIBLE);
                holder.videoPrice.setVisibility(View.VISIBLE);
                holder.videoPrice.setText(FormatUtils.formatPrice(videoService.price));
                holder.videoUnopen.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void refresh() {
    }

    /**
     * Holds the looked-up views of one row, so recycled rows need no repeated findViewById calls.
     */
    private static class ViewHolder {
        private View businessLayout;
        private View consultLayout;
        private TextView consultPrice;
        private TextView consultPriceUnit;
        private ImageView consultIcon;
        private View consultUnopen;
        private View dividerLine;
        private View evaluateLayout;
        private ImageView image;
        private TextView name;
        private View phoneLayout;
        private ImageView phoneIcon;
        private TextView phonePrice;
        private TextView phonePriceUnit;
        private TextView speciality;
        private View phoneUnopen;
        private TextView peopleCount;
        private TextView score;
        private RatingBar scoreBar;
        private TextView title;
        private View videoLayout;
        private ImageView videoIcon;
        private TextView videoPrice;
        private TextView videoPriceUnit;
        private View videoUnopen;

        private ViewHolder() {
        }
    }
}
