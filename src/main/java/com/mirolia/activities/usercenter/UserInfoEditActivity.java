/*
 * Edits one field of a member profile, picked by the int extra "type" as an EditType ordinal,
 * starting from the serialized User extra "user". initViews shows only the layout for that field
 * and fills it in. The action bar's right button runs saveEdit, which checks the value and sends
 * only that field through ShopApi2.updateMemberInfo, with this activity as the callback. The
 * callbacks drive the loading dialog. On success the updated User and the type go back to the
 * caller as the activity result.
 */
package com.mirolia.activities.usercenter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.android.core.util.SoftInputUtil;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.User;
import com.mirolia.widget.KitchenActionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ShopApi2;
import unnamed.StringUtils;

public class UserInfoEditActivity extends BaseActivity implements
		ShopApi2.UpdateMemberInfoCallback {

	private KitchenActionBar actionBar;
	private View editLayout, sexLayout, birthdayLayout;
	private RadioGroup sexGroup;
	private EditText editText;
	private RadioButton maleRadio, femaleRadio;
	/**
	 * Null when no "type" extra was given; then initViews makes no field layout visible.
	 */
	private EditType editType;
	/**
	 * Changed in place: saveEdit sets the text fields, and the radio and date listeners set gender
	 * and birthday directly, before onSuccess sends it back.
	 */
	private User user;
	private TextView nameLabel, birthdayText;

	public enum EditType {
		NAME, SEX, EMAIL, TELEPHONE, BIRTHDAY
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_user_edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("type", -1);
		// The extra is an ordinal into EditType.values(): for example 4 selects BIRTHDAY, while -1
		// (the default when the extra is missing) leaves editType null.
		if (type != -1) {
			editType = EditType.values()[type];
		}
		user = (User) getIntent().getSerializableExtra("user");
		initViews();
	}

	private void initViews() {
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar
				.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
					@Override
					public void onActionBarClicked() {
						UserInfoEditActivity.this.finish();
					}
				});
		actionBar.setRightText("保存");
		actionBar
				.setRightTvClickListener(new KitchenActionBar.IActionBarClickListener() {
					@Override
					public void onActionBarClicked() {
						saveEdit();// 保存修改
					}
				});
		nameLabel = (TextView) findViewById(R.id.tv_edit_name);
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		editText = (EditText) findViewById(R.id.et_name);
		sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
		editLayout = findViewById(R.id.ll_edit);
		sexLayout = findViewById(R.id.ll_sex);
		birthdayLayout = findViewById(R.id.ll_birthday);
		maleRadio = (RadioButton) findViewById(R.id.rb_male);
		femaleRadio = (RadioButton) findViewById(R.id.rb_female);

		// Each case makes only its own layout visible. The three text types share editLayout and
		// editText and differ only in label, starting text and input type.
		if (editType != null) {
			switch (editType) {
			case NAME:
				actionBar.setTitle("修改姓名");
				editLayout.setVisibility(View.VISIBLE);
				nameLabel.setText("姓名");
				if (user != null && StringUtils.isNotBlank(user.name)) {
					editText.setText(user.name);
					// Puts the cursor after the filled-in text.
					editText.setSelection(user.name.length());
				}
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case BIRTHDAY:
				actionBar.setTitle("修改生日");
				birthdayLayout.setVisibility(View.VISIBLE);
				// Seeds the picker's starting date. It is set once here and read each time the
				// dialog opens, so the picker starts from the date set at this point.
				final Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				if (user != null && StringUtils.isNotBlank(user.birthday)) {
					birthdayText.setText(user.birthday);
				} else {
					// With no stored birthday, a fixed default date is shown and parsed below.
					birthdayText.setText("2011-12-12");
				}

				try {
					c.setTime(sdf.parse(birthdayText.getText().toString()
							.trim()));
				} catch (Exception e) {
					e.printStackTrace();
					// If the shown text does not parse as yyyy-MM-dd, the picker falls back to the
					// same default date.
					c.set(2011, Calendar.DECEMBER, 12);
				}

				birthdayText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DatePickerDialog dialog = new DatePickerDialog(
								UserInfoEditActivity.this,
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// Builds yyyy-MM-dd with zero padding. monthOfYear counts
										// from zero, so picking 5 March 2011 gives year 2011,
										// monthOfYear 2 and dayOfMonth 5, which become the text
										// 2011-03-05.
										StringBuilder builder = new StringBuilder();
										builder.append(year)
												.append("-")
												.append(monthOfYear + 1 < 10 ? "0"
														+ (monthOfYear + 1)
														: monthOfYear + 1)
												.append("-")
												.append(dayOfMonth < 10 ? "0"
														+ dayOfMonth
														: dayOfMonth);
										birthdayText.setText(builder);
										user.birthday = builder.toString();
									}
								}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
								c.get(Calendar.DAY_OF_MONTH));
						// Caps the selectable date at the current time, so no future birthday can
						// be picked.
						dialog.getDatePicker()
								.setMaxDate(new Date().getTime());
						dialog.show();
					}
				});
				break;
			case EMAIL:
				actionBar.setTitle("修改邮箱");
				editLayout.setVisibility(View.VISIBLE);
				nameLabel.setText("邮箱");
				if (user != null && StringUtils.isNotBlank(user.eMail)) {
					editText.setText(user.eMail);
					editText.setSelection(user.eMail.length());
				}
				editText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case SEX:
				actionBar.setTitle("修改性别");
				sexLayout.setVisibility(View.VISIBLE);
				// A null gender leaves both buttons unchecked.
				if (user != null && user.gender != null) {
					maleRadio.setChecked(user.gender);
					femaleRadio.setChecked(!user.gender);
				}
				sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The choice is written to user.gender at once, and saveEdit sends that
						// field rather than reading the radio group.
						switch (checkedId) {
						case R.id.rb_male:
							user.gender = true;
							break;
						case R.id.rb_female:
							user.gender = false;
							break;
						}
					}
				});
				break;
			case TELEPHONE:
				actionBar.setTitle("修改电话");
				editLayout.setVisibility(View.VISIBLE);
				nameLabel.setText("电话");
				if (user != null && StringUtils.isNotBlank(user.tel)) {
					editText.setText(user.tel);
					editText.setSelection(user.tel.length());
				}
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			}
		}
	}

	/**
	 * Reads the shared editText for every type, but only NAME, EMAIL and TELEPHONE use it. Each of
	 * these rejects a blank trimmed value with a toast and sends no request. The updateMemberInfo
	 * arguments are positional, in the order name, phone, gender, email, birthday as the calls
	 * show, with null for every field not being changed.
	 */
	private void saveEdit() {
		String value = editText.getText().toString().trim();
		switch (editType) {
		case NAME:
			if (StringUtils.isBlank(value)) {
				AppToast.ShowToast("姓名不能为空");
				return;
			}
			user.name = value;
			ShopApi2
					.updateMemberInfo(value, null, null, null, null,
							UserInfoEditActivity.this);
			break;
		case SEX:
			ShopApi2.updateMemberInfo(null, null, user.gender, null, null,
					UserInfoEditActivity.this);
			break;
		case EMAIL:
			if (StringUtils.isBlank(value)) {
				AppToast.ShowToast("邮箱不能为空");
				return;
			}
			user.eMail = value;
			ShopApi2
					.updateMemberInfo(null, null, null, value, null,
							UserInfoEditActivity.this);
			break;
		case TELEPHONE:
			if (StringUtils.isBlank(value)) {
				AppToast.ShowToast("电话不能为空");
				return;
			}
			user.tel = value;
			ShopApi2
					.updateMemberInfo(null, value, null, null, null,
							UserInfoEditActivity.this);
			break;
		case BIRTHDAY:
			ShopApi2
					.updateMemberInfo(null, null, null, null, user.birthday,
							UserInfoEditActivity.this);
			break;
		}
	}

	@Override
	public void onSuccess() {
		AppToast.ShowToast("修改成功");
		// Soft input is hidden only for the text types, the ones that show an EditText.
		if (editType != EditType.SEX && editType != EditType.BIRTHDAY) {
			SoftInputUtil.hideSysSoftInput(this);
		}
		Intent intent = new Intent();
		intent.putExtra("user", user);
		// Returns the edited User and the type's ordinal so the caller can tell which field
		// changed.
		intent.putExtra("type", editType.ordinal());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFailure(String message) {
		// Dismisses the dialog shown in onUpdateMemberInfoStart, and the activity stays open so
		// the user can try again.
		dismissLoadingDialog();
		AppToast.ShowToast(message);
	}

	@Override
	public void onUpdateMemberInfoStart() {
		showLoadingDialog();
	}
}
