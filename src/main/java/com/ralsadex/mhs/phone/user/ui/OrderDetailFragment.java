/*
 * Shows the detail page for one consultation, family-doctor or service-package order and starts
 * the actions it offers. The order comes either as a serialized intent extra or, given only an id,
 * from a server request. bindDoctorInfo and renderOrder fill the doctor header and the body, and
 * renderOperationButton chooses the visible buttons from order.status and order.type. Payment and
 * chat screens started for a result, and a refund web page, lead to the order being fetched again
 * when they return. Closing the page through back hands the current order to the caller as the
 * activity result.
 */
package com.ralsadex.mhs.phone.user.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalroza.consultantionsdk.api.ConsultationManager;
import com.jalroza.consultantionsdk.db.ConsultationDb;
import com.ralsadex.mhs.android.tools.FormatUtils;
import com.ralsadex.mhs.android.tools.AppInfo;
import com.ralsadex.mhs.android.tools.ImageLoader;
import com.ralsadex.mhs.android.tools.ImageUrlUtils;
import com.ralsadex.mhs.android.tools.TimeUtils;
import com.ralsadex.mhs.phone.PhoneFragment;
import com.ralsadex.mhs.phone.UserInfo;
import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.chat.business.BusinessPayLauncher;
import com.ralsadex.mhs.phone.chat.initiator.consult.ChatInitiator;
import com.ralsadex.mhs.phone.chat.ui.ChatLauncher;
import com.ralsadex.mhs.phone.doctor.ui.DoctorIntents;
import com.ralsadex.mhs.phone.http.ApiClient2;
import com.ralsadex.mhs.phone.http.HttpDoctorApi;
import com.ralsadex.mhs.phone.http.bean.ConsultRequest;
import com.ralsadex.mhs.phone.http.bean.doctor.DoctorInfo;
import com.ralsadex.mhs.phone.http.bean.item.OrderItem;
import com.ralsadex.mhs.phone.http.bean.order.AppointmentInfo;
import com.ralsadex.mhs.phone.http.bean.order.CancelOrderRequest;
import com.ralsadex.mhs.phone.http.bean.consult.ConsultAppointment;
import com.ralsadex.mhs.phone.modules.R;
import com.ralsadex.mhs.phone.payment.PaymentActivity;
import com.ralsadex.mhs.phone.theme.ThemeManager;
import com.ralsadex.mhs.phone.ui.OnlineWebViewer;
import com.ralsadex.mhs.phone.ui.TitleBarHelper;
import com.ralsadex.mhs.phone.view.CircularImageV2;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class OrderDetailFragment extends PhoneFragment {

	/**
	 * Three hours in milliseconds (3 × 3,600,000). A paid appointment shows a cancel button only
	 * while its start is further away than this.
	 */
	private static final long CANCEL_DEADLINE_MS = 10800000;

	/**
	 * Request codes for started activities; onActivityResult compares them to decide which
	 * follow-up work runs.
	 */
	private static final int REQ_PAYMENT = 1001;
	private static final int REQ_DOCTOR_CHAT = 1002;
	private static final int REQ_CHAT = 1000;

	private View rootView;

	private ImageView typeIcon; // 业务类型小图标
	private TextView orderNumberView; // 订单号
	private TextView orderTimeView; // 下单时间
	private View orderTimeLayout; // 预约时间
	private TextView timeView; // 业务内容::时间

	private View phoneLayout; // 即时电话咨询的电话号码
	private TextView phoneView; // 即时电话咨询的电话号码

	private View lifeTimeLayout; // 服务周期容器
	private TextView lifeTimeView; // 服务周期

	private View userInfoLayout; // 患者信息容器
	private TextView genderView; // 患者信息:性别
	private TextView ageView; // 患者信息:年龄
	private TextView consultSummaryView; // 患者信息:咨询摘要

	private TextView costView; // 费用
	private TextView statusView; // 状态
	Button cancelButton; // 取消订单或预约
	Button operationButton; // 操作按钮,“去支付”、“取消预约”
	Button chatButton; // 查看聊天记录按钮

	private View familyFunPanel;
	View familyFunButton1; // 家医咨询按钮-文字
	View familyFunButton2; // 家医咨询按钮-电话
	View familyFunButton3; // 家医咨询按钮-视频
	private View familyFunPanelDivider;

	private TextView tipView;
	private View serverPkLayout;
	private TextView serverPkPriceView;
	private View preferentialLayout;
	private LinearLayout preferentialContainer;

	/**
	 * Stays null until loadOrder reads it from the intent. The render and action methods below
	 * expect it to be set before they run.
	 */
	AppointmentInfo order = null;
	/** 记录用户是否申请了退款 */
	private boolean refundPending = false;

	/**
	 * Doctor cached for openDoctorPurchase. While it is null, the doctor is fetched by order.doctorId
	 * before the purchase page opens.
	 */
	DoctorInfo doctor = null;

	/**
	 * One listener instance, attached in bindViews to the cancel, operation and chat buttons and
	 * to all three family buttons.
	 */
	View.OnClickListener clickListener = new OrderActionClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_user_order_consu_detail,
				container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field bound there exists before loadOrder renders
		// into it.
		loadOrder();
	}

	private void bindViews() {
		typeIcon = (ImageView) rootView.findViewById(R.id.vConsuType);

		orderNumberView = (TextView) rootView.findViewById(R.id.vOrderNumber);
		orderTimeView = (TextView) rootView.findViewById(R.id.vOrderTime);
		orderTimeLayout = rootView.findViewById(R.id.vOrderTimeLayout);
		timeView = (TextView) rootView.findViewById(R.id.vTime);
		phoneLayout = rootView.findViewById(R.id.vPhoneLayout);
		phoneView = (TextView) rootView.findViewById(R.id.vPhone);
		lifeTimeLayout = rootView.findViewById(R.id.vLifeTimeLayout);
		lifeTimeView = (TextView) rootView.findViewById(R.id.vLifeTime);

		userInfoLayout = rootView.findViewById(R.id.vUserInfoLayout);
		genderView = (TextView) rootView.findViewById(R.id.vGender);
		ageView = (TextView) rootView.findViewById(R.id.vAge);
		consultSummaryView = (TextView) rootView.findViewById(R.id.vConsuSumm);

		costView = (TextView) rootView.findViewById(R.id.vConsuCost);
		statusView = (TextView) rootView.findViewById(R.id.vConsuStatus);

		cancelButton = (Button) rootView.findViewById(R.id.vCancelOrderBtn);
		cancelButton.setOnClickListener(clickListener);
		operationButton = (Button) rootView.findViewById(R.id.vOperationBtn);
		operationButton.setOnClickListener(clickListener);

		chatButton = (Button) rootView.findViewById(R.id.vToChatingBtn);
		chatButton.setOnClickListener(clickListener);

		familyFunPanel = rootView.findViewById(R.id.vFamilyDFunPanel);
		familyFunButton1 = rootView.findViewById(R.id.vFamilyDFunBtn1);
		familyFunButton1.setOnClickListener(clickListener);
		familyFunButton2 = rootView.findViewById(R.id.vFamilyDFunBtn2);
		familyFunButton2.setOnClickListener(clickListener);
		familyFunButton3 = rootView.findViewById(R.id.vFamilyDFunBtn3);
		familyFunButton3.setOnClickListener(clickListener);
		familyFunPanelDivider = rootView.findViewById(R.id.vFamilyDFunPanelDL);

		tipView = (TextView) rootView.findViewById(R.id.vTip);

		// 设置标题栏
		TitleBarHelper.setTitleRes(rootView, R.string.user_center_order_consu_detail);
		// Title-bar back returns the order to the caller, the same way the back key does in
		// handleKeyEvent when no fragment is left to pop.
		TitleBarHelper.setBackClick(rootView, new FinishWithOrderClickListener(this));

		serverPkLayout = rootView.findViewById(R.id.vServerPkLayout);
		serverPkPriceView = (TextView) rootView.findViewById(R.id.vServerPkPrice);
		preferentialLayout = rootView.findViewById(R.id.vPreferentialLayout);
		preferentialContainer = (LinearLayout) rootView.findViewById(R.id.vPreferentials);
	}

	/**
	 * Returns whatever order is current, possibly refreshed since the page opened, as the "order"
	 * extra with RESULT_OK, then closes the activity; the extra is null if no order was ever
	 * loaded.
	 */
	protected void finishWithOrder() {
		Intent intent = new Intent();
		intent.putExtra("order", order);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	private void loadOrder() {
		Intent intent = getActivity().getIntent();
		if (null == intent) {
			return;
		}
		// A ready order in the intent is bound and rendered at once, with no request.
		order = (AppointmentInfo) intent.getSerializableExtra("order");
		if (null == order) {
			// 没有订单对象,需要从服务器拉取.
			long orderId = intent.getLongExtra("id", 0);
			int type = intent.getIntExtra("stype", 0);
			// A missing id reads as 0 (the getLongExtra default), so a missing or non-positive id
			// closes the page with RESULT_CANCELED.
			if (orderId < 1) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			} else {
				// stype chooses the endpoint in requestOrderDetail; no view is filled in here for
				// an order that still has to be fetched.
				requestOrderDetail(type, orderId);
			}
			return;
		}
		bindDoctorInfo();

		renderOrder();
	}

	/**
	 * Rebuilds the body from order. It splits on order.type into family-doctor (3),
	 * service-package (4) and consultation (any other type) layouts, then fills the shared cost,
	 * status, button, tip and chat-button parts. It can run again after a refetch, so most views
	 * have their visibility set in both directions.
	 */
	final void renderOrder() {

		// 业务类型
		// icon:doc_bus_consult_sm(快速问诊);doc_bus_phone_sm(电话私密);doc_bus_video_sm(视频问诊);doc_bus_family_sm(家庭医生)
		switch (order.type) {
		case 0:
			typeIcon.setImageResource(R.drawable.ic_doc_bus_consult_sm);
			break;
		case 1:
			typeIcon.setImageResource(R.drawable.ic_doc_bus_phone_sm);
			break;
		case 2:
			typeIcon.setImageResource(R.drawable.ic_doc_bus_video_sm);
			break;
		case 3:
			typeIcon.setImageResource(R.drawable.ic_doc_bus_family_sm);
			break;
		// Type 4 and any other value keep whatever icon the view already had.
		default:
			break;
		}

		// 显示订单号和下单时间
		orderNumberView.setText("" + order.id);
		orderTimeView.setText(TimeUtils.formatTime(order.createTime));

		if (3 == order.type) { // 家医订单
			userInfoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);

			if (order.status == 0) {
				// While unpaid, the time row shows the purchased number of weeks, for example 4 →
				// "4周", rather than a date range.
				timeView.setText(order.purchaseNum + "周");
			} else {
				// Paid orders show "payTime - endTime" only when both strings are present;
				// otherwise the row is hidden.
				if (!TextUtils.isEmpty(order.payTime) && !TextUtils.isEmpty(order.endTime)) {
					orderTimeLayout.setVisibility(View.VISIBLE);
					timeView.setText(order.payTime + " - " + order.endTime);
				} else {
					orderTimeLayout.setVisibility(View.GONE);
				}
			}

			// Both parts come from format resources, and the remaining-time part starts at
			// usedTime.length() in the joined text.
			String usedTime = String.format(getString(R.string.user_center_order_service_period1), order.usedTime), // 已用时间
					remainTime = String.format(getString(R.string.user_center_order_service_period2), order.remainTime); // 剩余时间

			SpannableString timeString = new SpannableString(usedTime + remainTime);
			if (order.remainTime <= 15) { // 剩余时间在15以内，会亮红剩余时间。
				// The span runs from the end of the used part to the end of the string, so only
				// the remaining-time text is colored; for example, a 6-character used part in a
				// 13-character string colors characters 6 to 12.
				timeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_body_color_price)), usedTime.length(), timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			lifeTimeView.setText(timeString);
			lifeTimeView.setVisibility(View.VISIBLE);
			lifeTimeLayout.setVisibility(View.VISIBLE);

			if (1 == order.status) { // 支付成功的才显示按钮
				// Each channel button is enabled only when its duration is positive: imDuration 0
				// leaves text chat disabled, while telDuration 30 enables phone.
				if (order.imDuration > 0) { // 文字咨询按钮
					familyFunButton1.setEnabled(true);
				} else {
					familyFunButton1.setEnabled(false);
				}

				if (order.telDuration > 0) { // 电话咨询按钮
					familyFunButton2.setEnabled(true);
				} else {
					familyFunButton2.setEnabled(false);
				}

				if (order.videoDuration > 0) { // 视频咨询按钮
					familyFunButton3.setEnabled(true);
				} else {
					familyFunButton3.setEnabled(false);
				}

				familyFunPanel.setVisibility(View.VISIBLE);
				familyFunPanelDivider.setVisibility(View.VISIBLE);
			} else {
				// Any status other than 1 hides the whole panel together with its divider.
				familyFunPanel.setVisibility(View.GONE);
				familyFunPanelDivider.setVisibility(View.GONE);
			}

		} else if (4 == order.type) { // 服务包订单

			userInfoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);

			// The service-time row is hidden when the order is unpaid or when either endpoint
			// string is missing.
			if (order.status == 0 || TextUtils.isEmpty(order.payTime) || TextUtils.isEmpty(order.endTime)) {
				orderTimeLayout.setVisibility(View.GONE);
			} else {
				orderTimeLayout.setVisibility(View.VISIBLE);
				timeView.setText(order.payTime + " - " + order.endTime);
			}

			// The row is hidden only when neither used nor remaining time is positive. Used 5 with
			// remaining 0 still shows, and the remaining part turns red because 0 ≤ 15.
			if (order.remainTime <= 0 && order.usedTime <= 0) {
				lifeTimeLayout.setVisibility(View.GONE);
			} else {
				String usedTime = String.format(getString(R.string.user_center_order_service_period1), order.usedTime), // 已用时间
					remainTime = String.format(getString(R.string.user_center_order_service_period2), order.remainTime); // 剩余时间

				SpannableString timeString = new SpannableString(usedTime + remainTime);
				if (order.remainTime <= 15) { // 剩余时间在15以内，会亮红剩余时间。
					timeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_body_color_price)), usedTime.length(), timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
	
				lifeTimeView.setText(timeString);
				lifeTimeView.setVisibility(View.VISIBLE);
				lifeTimeLayout.setVisibility(View.VISIBLE);
			}

			// Package name, price and the currency unit are joined as plain strings, with no
			// number formatting.
			serverPkPriceView.setText(order.comboName + " " + order.comboPrice + getString(R.string.coin_unit_yuan));
			serverPkLayout.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(order.equipments)) {
				preferentialLayout.setVisibility(View.GONE);
			} else {
				// equipments holds a JSON array of OrderItem; if it parses to an empty list, the
				// section is hidden.
				Gson gson = new Gson();
				Type type = new OrderListTypeToken(this).getType();
				List<OrderItem> equipments = gson.fromJson(order.equipments, type);
				if (equipments.size() < 1) {
					preferentialLayout.setVisibility(View.GONE);
				} else {
					// Cleared first so that a re-render after a refetch does not append duplicate
					// rows.
					preferentialContainer.removeAllViews();
					LinearLayout.LayoutParams layoutParams;
					// Theme color, with the title_bar_bg resource as the fallback; every real
					// price below uses it.
					int color = ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg));
					for (OrderItem item : equipments) {
						View view = LayoutInflater.from(context).inflate(R.layout.item_doctor_server_preferential_item_ver, null);
						view.setPadding(0, 0, 0, 0);
						// Items with a url get a click listener holding the item; items without
						// one get a plain white background instead.
						if (!TextUtils.isEmpty(item.url)) {
							view.setOnClickListener(new ItemWebLinkClickListener(this, item));
						} else {
							view.setBackgroundColor(getResources().getColor(R.color.white));
						}

						// 设置标题
						TextView textView = (TextView) view.findViewById(R.id.vName);
						textView.setText(item.name);

						// 设置划掉的原价
						if (item.costPrice > 0f) {
							// The struck-through original price appears only when costPrice is
							// above zero; otherwise the view keeps its layout visibility.
							textView = (TextView) view.findViewById(R.id.vPriDel);
							textView.setText(item.costPrice + getString(R.string.unit_price_dev));
							textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							textView.setVisibility(View.VISIBLE);
						}

						// 设置实际价格
						textView = (TextView) view.findViewById(R.id.vPriReal);
						textView.setText(item.realPrice + getString(R.string.unit_price_dev));
						textView.setTextColor(color);

						// Every row is added at full width with its height wrapping the content.
						layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						preferentialContainer.addView(view, layoutParams);
					}
					preferentialLayout.setVisibility(View.VISIBLE);
				}
			}

			// Same enabling rule as in the family-doctor branch: panel only for status 1, and each
			// button enabled by a positive duration.
			if (1 == order.status) { // 支付成功的才显示按钮
				if (order.imDuration > 0) { // 文字咨询按钮
					familyFunButton1.setEnabled(true);
				} else {
					familyFunButton1.setEnabled(false);
				}

				if (order.telDuration > 0) { // 电话咨询按钮
					familyFunButton2.setEnabled(true);
				} else {
					familyFunButton2.setEnabled(false);
				}

				if (order.videoDuration > 0) { // 视频咨询按钮
					familyFunButton3.setEnabled(true);
				} else {
					familyFunButton3.setEnabled(false);
				}

				familyFunPanel.setVisibility(View.VISIBLE);
				familyFunPanelDivider.setVisibility(View.VISIBLE);
			} else {
				familyFunPanel.setVisibility(View.GONE);
				familyFunPanelDivider.setVisibility(View.GONE);
			}

		} else {

			// With no appointment list the method returns here, so cost, status, buttons, tips and
			// the chat button keep their previous state.
			if (null == order.consultAppointments) {
				return;
			}

			// 咨询订单只使用第一个咨询参数
			ConsultAppointment params = order.consultAppointments.get(0);

			if (order.type == 0) { // 快速问诊

				orderTimeLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.GONE);

			} else { // 电话与视频
				// Phone and video orders show the answer phone number and "date start" from the
				// first appointment.
				phoneView.setText(params.answerPhone);
				timeView.setText(params.date + " " + params.start);
				orderTimeLayout.setVisibility(View.VISIBLE);
			}

			// 显示患者信息
			String[] genders = context.getResources().getStringArray(R.array.genders);
			// sex is used directly as an index into the genders array.
			genderView.setText(genders[params.sex]);
			ageView.setText("" + params.age);
			consultSummaryView.setText(params.question);
		}

		// 订单费用
		costView.setText(FormatUtils.formatPrice(order.totalPrice));

		// The cost is formatted by FormatUtils, while the status text is looked up by index.
		String[] statusArr = context.getResources().getStringArray(R.array.order_status);
		// 显示订单状态
		if (statusArr.length > order.status) {
			// A status past the end of the array falls back to the unknown text; for example,
			// status 7 with a 6-entry array.
			statusView.setText(statusArr[order.status]);
		} else {
			statusView.setText(R.string.unknow);
		}

		// Buttons depend only on status and type, and are set before the tips.
		renderOperationButton();

		// The tip is hidden first so that a status change on refetch clears an older tip; only
		// types 1 and 2 with status 0 or 2 show the time tips below.
		tipView.setVisibility(View.GONE);
		// 显示提示信息
		if (1 == order.type || 2 == order.type) { // 电话与视频订单需要提示
			switch (order.status) {
			case 0: // 未支付.
				tipView.setText("下单后30分钟内未付款，订单将关闭。");
				tipView.setVisibility(View.VISIBLE);
				break;
			case 2: // 已支付,未就诊:在3小时以内,不可取消
				tipView.setText("在预约咨询时间的3小时内，订单不可取消");
				tipView.setVisibility(View.VISIBLE);
				break;
			}
		}

		// A refundable order replaces any tip set above and makes the tip clickable; otherwise the
		// listener is cleared so a refetched order does not keep the old refund action.
		if (order.canRefund == 1) {
			tipView.setText(R.string.user_center_order_refunde);
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(new RefundClickListener(this));
		} else {
			tipView.setOnClickListener(null);
		}

		// The chat-history button is offered only for type 0 orders with a status from 1 to 5.
		if (order.type == 0
				&& (order.status == 1 || order.status == 2
						|| order.status == 3 || order.status == 5 || order.status == 4)
				) {
			chatButton.setVisibility(View.VISIBLE);
		} else {
			chatButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Text first comes from the per-status array. Then both buttons are hidden and white text is
	 * restored, so colors and visibility from an earlier status do not carry over; the switch
	 * re-shows only what applies. Statuses outside 0 to 3 end with both buttons hidden.
	 */
	private void renderOperationButton() {

		String[] operStatusArr = context.getResources().getStringArray(R.array.order_status_operation);
		// 显示订单状态
		if (operStatusArr.length > order.status) {
			operationButton.setText(operStatusArr[order.status]);
		} else {
			operationButton.setText(R.string.unknow);
		}

		operationButton.setTextColor(getResources().getColor(R.color.white));
		operationButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		switch (order.status) {
		case 0: // 未支付
			// Unpaid: the pay text replaces the array text, and the themed cancel button is shown
			// beside it.
			operationButton.setBackgroundResource(R.drawable.slc_btn_yellow_style_sd);
			operationButton.setText(R.string.user_center_order_pay_now);
			operationButton.setVisibility(View.VISIBLE);

			cancelButton.setBackgroundDrawable(ThemeManager.getDrawable(context, "slc_master_color_btn_border_bd", R.drawable.slc_btn_green_border));
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setTextColor(ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg)));
			break;
		case 1: // 待就诊
		case 3: // 已结束
			// For status 1 or 3, only types 0, 1 and 2 get the button; types 3 and 4 keep it
			// hidden.
			if (order.type == 0 || 1 == order.type || 2 == order.type) { // 快速咨询、电话、视频订单
				operationButton.setBackgroundResource(R.drawable.slc_btn_yellow_style_sd);
				operationButton.setText(R.string.user_center_order_appr_now);
				operationButton.setVisibility(View.VISIBLE);
			}
			break;
		case 2: // 已支付,未就诊
			// 距预约时间不足CANCEL_DEADLINE_MS的无法取消
			long deadline = TimeUtils.parseDateTime(order.consultAppointments.get(0).date + " " + order.consultAppointments.get(0).start + ":00").getTime();
			long now = Calendar.getInstance().getTimeInMillis();
			if ((deadline - now) > CANCEL_DEADLINE_MS) {

				operationButton.setBackgroundDrawable(ThemeManager.getDrawable(context, "slc_master_color_btn_border_bd", R.drawable.slc_btn_green_border));
				operationButton.setText(R.string.user_center_order_cancel);
				operationButton.setTextColor(ThemeManager.getColor(context, "title_bar_bg", getResources().getColor(R.color.title_bar_bg)));
				operationButton.setVisibility(View.VISIBLE);
			}

			break;
		}
	}

	/**
	 * Acts on the operation button by status: 0 opens payment with REQ_PAYMENT, 1 and 3 open chat
	 * with REQ_CHAT, and 2 asks to cancel. Any other status does nothing.
	 */
	protected void handleOperation() {
		switch (order.status) {
		case 0: // 去支付
			Intent intent = new Intent(context, PaymentActivity.class);
			intent.putExtra("order", order);
			startActivityForResult(intent, REQ_PAYMENT);
			break;

			// 跳转到聊天页面
		case 1: // 待就诊
			ChatLauncher.openChat(context, order.consultAppointments.get(0).consultId, order.doctorUserId, OrderDetailFragment.this, REQ_CHAT);
			break;
		case 3: // 已结束
			ChatLauncher.openChat(context, order.consultAppointments.get(0).consultId, order.doctorUserId, OrderDetailFragment.this, REQ_CHAT);
			break;
		case 2: // 取消预约或订单
			confirmCancelOrder();
		}
	}

	/**
	 * Builds the prompt from the business-type name, falling back to the unknown text when
	 * order.type is past the array. It differs from confirmCancelOrder only in wording and in the
	 * listener it passes.
	 */
	final void confirmCancelAppointment() {

		String[] btypes = context.getResources().getStringArray(R.array.business_type);
		String noknowStr = context.getString(R.string.unknow);
		String msg = String.format("确认要取消%s预约？", btypes.length > order.type ? btypes[order.type] : noknowStr);

		showConfirm(msg, new CancelOrderDialogListener(this));
	}

	/**
	 * Same lookup and fallback as confirmCancelAppointment, but with order wording and
	 * ConfirmCancelDialogListener.
	 */
	private void confirmCancelOrder() {

		String[] btypes = context.getResources().getStringArray(R.array.business_type);
		String noknowStr = context.getString(R.string.unknow);
		String msg = String.format("确认要取消%s订单？", btypes.length > order.type ? btypes[order.type] : noknowStr);

		showConfirm(msg, new ConfirmCancelDialogListener(this));
	}

	/**
	 * Opens a web page for the refund request, with the order id and the current access token in
	 * the query string.
	 */
	final void openRefundPage() {
		StringBuilder url = new StringBuilder("https://api.clinic.example/1");
		url.append("/refund?id=")
			.append(order.id)
			.append("&access_token=")
			.append(AppInfo.accessToken);

		Intent intent = new Intent(context, OnlineWebViewer.class);
		intent.putExtra(OnlineWebViewer.EXTRA_TITLE, "申请退款"); // 标题
		intent.putExtra(OnlineWebViewer.EXTRA_URL, url.toString());
		context.startActivity(intent);
		// Set after starting the page so that the next onResume refetches the order and shows its
		// new refund state.
		refundPending = true;
	}

	/**
	 * 打开咨询聊天页
	 */
	protected void openConsultChat() {
		// doctorType 1 opens the doctor chat and every other value opens the patient chat. Both
		// pass the current user and the first consult id, and both use REQ_DOCTOR_CHAT, so a
		// RESULT_OK reply triggers a refetch.
		if (1 == order.doctorType) {// 家庭医生订单
			UserInfo ui = UserMgr.getCurrentUser(context);
			ChatLauncher.openDoctorChat(context, ui.userId, false, order.consultAppointments.get(0).consultId, 0, null, OrderDetailFragment.this, REQ_DOCTOR_CHAT);
		} else {
			UserInfo ui = UserMgr.getCurrentUser(context);
			ChatLauncher.openPatientChat(context, ui.userId, false, order.consultAppointments.get(0).consultId, 0, null, OrderDetailFragment.this, REQ_DOCTOR_CHAT);
		}
	}

	/**
	 * Shows the loading dialog, then chooses the endpoint by type: 3 and 4 go to fetchOrder with
	 * the type, and every other type goes to fetchConsult with only the id. Either way the reply
	 * goes to OrderDetailCallback.
	 */
	void requestOrderDetail(int type, long orderId) {
		ApiClient2 api = new ApiClient2();
		OrderDetailCallback callback = new OrderDetailCallback(this);

		showLoadingDialog();

		if (3 != type && 4 != type) {
			ConsultRequest req = new ConsultRequest();
			req.id = orderId;
			api.fetchConsult(req, callback);
		} else {
			api.fetchOrder(orderId, type, callback);
		}
	}

	/**
	 * appointmentId is filled only when at least one appointment exists; otherwise the request
	 * keeps its default value.
	 */
	protected void submitCancelRequest() {
		ApiClient2 api = new ApiClient2();
		OrderActionCallback callback = new OrderActionCallback(this);

		CancelOrderRequest req = new CancelOrderRequest();
		req.orderId = order.id;
		if (null != order.consultAppointments && order.consultAppointments.size() > 0) {
			req.appointmentId = order.consultAppointments.get(0).appointmentId;
		}
		api.submitCancel(req, callback);
	}

	/**
	 * Fills the doctor header from fields on the order itself, hides three sections this page does
	 * not use, and makes the doctor block clickable.
	 */
	final void bindDoctorInfo() {
		CircularImageV2 photoView = (CircularImageV2) rootView.findViewById(R.id.vHeadPortrait);
		// The photo loads only for a non-empty path, using the sized URL built by ImageUrlUtils.
		if (null != order.headPortrait && !"".equals(order.headPortrait)) {
			new ImageLoader().display(photoView, ImageUrlUtils.buildUrl(order.headPortrait, 150));
		}

		TextView nameView = (TextView) rootView.findViewById(R.id.vName);
		if (TextUtils.isEmpty(order.doctorName)) {
			nameView.setVisibility(View.GONE);
		} else {
			nameView.setText(order.doctorName);
			nameView.setVisibility(View.VISIBLE);
		}

		View idIcon = rootView.findViewById(R.id.vIdentifyIc);

		TextView jobTitleView = (TextView) rootView.findViewById(R.id.vJobTitle);
		TextView hospitalView = (TextView) rootView.findViewById(R.id.vHospital);
		TextView deptView = (TextView) rootView.findViewById(R.id.vDept);

		if (1 == order.doctorType) { // 家庭医生
			// 显示医生简介信息
			if (TextUtils.isEmpty(order.summary)) {
				jobTitleView.setVisibility(View.GONE);
			} else {
				jobTitleView.setVisibility(View.VISIBLE);
				jobTitleView.setText(order.summary);
			}
			hospitalView.setVisibility(View.GONE);
			deptView.setVisibility(View.GONE);

			// Family doctors show their summary in place of a title, and hide hospital, department
			// and the identity icon.
			idIcon.setVisibility(View.GONE);
		} else {
			// For other doctors the title prefers aptitudeType, then jobTitle, and is hidden when
			// both are empty.
			idIcon.setVisibility(View.VISIBLE);

			// 显示医生的基本信息
			if (!TextUtils.isEmpty(order.aptitudeType)) {
				jobTitleView.setVisibility(View.VISIBLE);
				jobTitleView.setText(order.aptitudeType);
			} else if (!TextUtils.isEmpty(order.jobTitle)) {
				jobTitleView.setVisibility(View.VISIBLE);
				jobTitleView.setText(order.jobTitle);
			} else {
				jobTitleView.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(order.hospital)) {
				hospitalView.setVisibility(View.GONE);
			} else {
				hospitalView.setText(order.hospital);
				hospitalView.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(order.deptName)) {
				deptView.setVisibility(View.GONE);
			} else {
				deptView.setText(order.deptName);
				deptView.setVisibility(View.VISIBLE);
			}
		}

		// These sections are hidden here whatever the doctor type.
		rootView.findViewById(R.id.vBriefInfoDivider).setVisibility(View.GONE);
		rootView.findViewById(R.id.vBusInfoLayout).setVisibility(View.GONE);
		rootView.findViewById(R.id.vAppAreaTitle).setVisibility(View.GONE);

		View layout = rootView.findViewById(R.id.vDocBriefLayout);
		layout.setBackgroundResource(R.drawable.slc_utilities_list_item_selector_white);
		layout.setOnClickListener(new DoctorDetailClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a loaded order there is nothing to refetch, so only the superclass sees the
		// result.
		if (null == order) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// Chat returning RESULT_OK refetches the order; any other result code falls through to the
		// superclass only.
		if (requestCode == REQ_CHAT && resultCode == Activity.RESULT_OK) {
			requestOrderDetail(order.type, order.id);
		} else if (requestCode == REQ_PAYMENT && resultCode == Activity.RESULT_OK) {

			// Only type 0 orders with more than one appointment update the consult status here; a
			// single appointment skips this block.
			if (order.consultAppointments != null && order.consultAppointments.size() > 1 && order.type == 0) {// 组创建

				if (1 == order.doctorType) {// 家庭医生订单，更新本地status字段
					ContentValues values = new ContentValues();
					values.put("status", 0);
					ConsultationDb.getInstance().update("" + order.consultAppointments.get(0).consultId, values);
					// The local row is set to status 0 before startConsult runs, and
					// ConsultGroupCallback then stores any group id it receives.
					ChatInitiator.startConsult(context, order.consultAppointments.get(0).consultId, false, new ConsultGroupCallback(this));
				} else {
					// 更新SDK中的咨询状态
					ConsultationManager.getInstance(context).updateStatus(order.consultAppointments.get(0).consultId, 0);
				}
			}

			// 支付成功,刷新订单
			ApiClient2 api = new ApiClient2();
			ConsultRequest req = new ConsultRequest();
			req.id = order.id;
			// refreshConsult is given no callback. The order is then fetched again through
			// requestOrderDetail.
			api.refreshConsult(req, null);
			// 重新获取订单状态
			requestOrderDetail(order.type, order.id);

			// With at least one appointment, the first consult id is passed. Otherwise -1 marks
			// that no consult id exists.
			if (null != order.consultAppointments && order.consultAppointments.size() > 0) {
				// 支付成功后,跳转至对话
				BusinessPayLauncher.launch(context, order.doctorType, order.type, order.consultAppointments.get(0).consultId);
			} else { // 没有咨询ID时传-1
				BusinessPayLauncher.launch(context, order.doctorType, order.type, -1);
			}
			// Chat state is cleared after the post-payment launch.
			ChatLauncher.clearChatState(context);

		} else if (requestCode == REQ_DOCTOR_CHAT && resultCode == Activity.RESULT_OK) {
			requestOrderDetail(order.type, order.id);
		}

		// Every branch that does not return early still reaches the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {

		boolean isOK = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			try {
				// Back pops the fragment back stack when it has entries. The count check
				// short-circuits, so a pop is never tried on an empty stack, and the page closes
				// with the order only when the stack is empty or the pop fails.
				if (getFragmentManager().getBackStackEntryCount() < 1 || !getFragmentManager().popBackStackImmediate()) {
					finishWithOrder();
				}
				isOK = true;
			} catch (Exception e) {
			}
		}

		// An exception inside the try leaves isOK false, so the key is then offered to the
		// superclass.
		if (!isOK) {
			isOK = super.handleKeyEvent(keyCode, event);
		}
		return isOK;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing the flag limits the refetch to one per refund visit rather than one on every
		// later resume.
		if (refundPending && null != order) {
			requestOrderDetail(order.type, order.id);
			refundPending = false;
		}
	}

	void openDoctorPurchase(int type, long consultId) {
		if (null != doctor) {
			DoctorIntents.openVoipPurchase(context, type,
					this.doctor, consultId);
		} else {
			// The type and consultId are handed to DoctorPurchaseCallback together with this
			// fragment.
			showLoadingDialog();
			HttpDoctorApi api = new HttpDoctorApi();
			api.getDoctor(order.doctorId,
					new DoctorPurchaseCallback(this, type, consultId));
		}
	}

	@Override
	public void bindView2() {
		// Re-applies the operation and cancel button styling and the themed chat-button
		// background, then lets the superclass continue.
		renderOperationButton();
		chatButton.setBackgroundDrawable(ThemeManager.getInstance(context).getDrawable(context, "slc_master_color_btn_sd_bg"));
		super.bindView2();
	}
}
