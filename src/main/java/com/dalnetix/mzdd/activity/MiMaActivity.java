/*
 * Myapplication.MODE_TYPE picks one of three paths. Mode 1 writes ASCII digit bytes to ffc0/ffc1
 * through Myapplication.manager. Mode 3 fills command arrays in Myapplication.agreement and sends
 * them through colorRun2. Any other mode patches a different command array and sends it with
 * MainUI.send. Each change saves the new password under its own preference key and shows it in the
 * read-only field. The change dialogs share one layout and keep their open dialog in a field so
 * their buttons can dismiss it. Reset is offered only in modes 1 and 3.
 */
package com.dalnetix.mzdd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.new_activity.MainUI;
import com.dalnetix.mzdd.utils.LogUtils;
import com.dalnetix.mzdd.utils.SharedPreferencesUtils;
import com.dalnetix.mzdd.utils.ToolsUtils;

/**
 * Shows, changes and resets the stored password. MODE_TYPE decides which preference key is read
 * and which send path is used.
 */
public class MiMaActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * ed_mima is rebound to the input of whichever change dialog was opened most recently.
	 */
	private EditText ed_password, ed_mima;
	/**
	 * alertDialog holds the mode 1 change dialog, dialog holds the other two change dialogs, and
	 * chongzhiAlert holds the mode 3 reset prompt. Each handler dismisses only its own dialog.
	 */
	private AlertDialog alertDialog, dialog, chongzhiAlert;
	private String jiumima;

	/**
	 * This is the mode 1 buffer. Bytes 0 to 5 hold the old password and bytes 6 to 11 the new one,
	 * each digit stored as its ASCII code (48 + digit).
	 */
	private byte[] ddd = new byte[12];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);

		tv_title.setTextSize(14);
		tv_title.setText(getString(R.string.chongzhimimaaa));
		img_lianjie.setVisibility(View.GONE);
		iv_leftBtn.setImageResource(R.drawable.reg_arrow_back);
		iv_leftBtn.setOnClickListener(this);
		ed_password = (EditText) findViewById(R.id.ed_password);
		// The field is not focusable, so it only displays the stored password, and XiuGaiMima
		// reads the old password back from it.
		ed_password.setFocusable(false);
		findViewById(R.id.btn_chongzhi).setOnClickListener(this);
		findViewById(R.id.btn_xiugai).setOnClickListener(this);

		CheckBox checkselect = (CheckBox) findViewById(R.id.checkselect);
		// Checked means the password is shown as plain text, and unchecking masks it.
		checkselect.setChecked(true);
		checkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ed_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					ed_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

			}
		});
		if (Myapplication.MODE_TYPE == 1) {
			jiumima = SharedPreferencesUtils.getString(mContext,
					"wangqiaopassword", "000000");
			LogUtils.i("旧密码已读取");
			// This preloads the old password into ddd, so "000000" becomes six bytes of 48. Every
			// character must be a digit, or parseInt throws.
			char[] charArray = jiumima.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				String str = charArray[i] + "";
				int int1 = Integer.parseInt(str);
				ddd[i] = (byte) (48 + int1);
			}
			ed_password.setText(jiumima);
			ed_password.setSelection(ed_password.getText().toString().length());
		} else if (Myapplication.MODE_TYPE == 3) {
			jiumima = SharedPreferencesUtils.getString(mContext,
					"savepassword", "000000");
			ed_password.setText(jiumima);
			ed_password.setSelection(ed_password.getText().toString().length());
		} else {
			jiumima = SharedPreferencesUtils.getString(mContext,
					"danjibanmima", "000000");
			ed_password.setText(jiumima);
			ed_password.setSelection(ed_password.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftBtn:
			finish();
			break;
		case R.id.btn_chongzhi:
			// In modes other than 1 and 3, the reset button does nothing.
			if (Myapplication.MODE_TYPE == 3) {
				DiErBanChongZhiMima();
			} else if (Myapplication.MODE_TYPE == 1) {
				ChongZhiForWangQiao();
			}
			break;
		case R.id.btn_xiugai:
			if (Myapplication.MODE_TYPE == 3) {
				DiErBanXiuGaiMima();
			} else if (Myapplication.MODE_TYPE == 1) {
				XiuGaiMima();
			} else {
				XiuGaiForDanJi();
			}
			break;
		}
	}

	/**
	 * 第二板修改密码
	 * */
	private void DiErBanXiuGaiMima() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.alert_xiugaimima, null);
		ed_mima = (EditText) view.findViewById(R.id.ed_mima);
		final TextView text_tishi = (TextView) view
				.findViewById(R.id.text_tishi);
		view.findViewById(R.id.btn_queding_xiugai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String password = ed_mima.getText().toString();
						// Exactly six characters are required, and they must be digits because
						// each one is parsed below.
						if (password.length() != 6) {
							showToast(getString(R.string.xiugaimimaaa));
						} else {
							LogUtils.i("保存的发送");
							// "000000" is refused: the input is cleared, the hint appears, and the
							// dialog stays open.
							if (!password.equals("000000")) {
								char[] charArray = password.toCharArray();
								for (int i = 0; i < charArray.length; i++) {
									String str = charArray[i] + "";
									int int1 = Integer.parseInt(str);
									// Digits are stored as raw values 0 to 9, not ASCII, at
									// offsets 4 to 9, so "123456" writes 1,2,3,4,5,6. Both arrays
									// receive the same digits.
									Myapplication.agreement.XiuGaiFangJieChi[i + 4] = (byte) (int1 & 0xff);

									Myapplication.agreement.FangJieChi2[i + 4] = (byte) (int1 & 0xff);
								}

								/*
								 * 发送密码锁解锁修改指令
								 */
								Myapplication.colorRun2
										.send(Myapplication.agreement
												.CommandByte(Myapplication.agreement.XiuGaiFangJieChi));

								showToast("已发送修改指令.");
								// The hex form of the FangJieChi2 command, with spaces removed, is
								// saved under savepasswobyte next to the plain password.
								String replaceAll = ToolsUtils.byte2Hex(
										Myapplication.agreement
												.CommandByte(Myapplication.agreement.FangJieChi2))
										.replaceAll(" ", "");

								SharedPreferencesUtils.putString(mContext,
										"savepassword", password);

								SharedPreferencesUtils.putString(mContext,
										"savepasswobyte", replaceAll);
								LogUtils.i("保存已经修改的byte形式密码");
								ed_password.setText(password);

								dialog.dismiss();
							} else {
								ed_mima.setText("");
								text_tishi.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		view.findViewById(R.id.btn_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		builder.setView(view);
		dialog = builder.show();
	}

	/**
	 * 第二板充值密码
	 * */
	private void DiErBanChongZhiMima() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.chongzhimimatitle);
		builder.setMessage(getString(R.string.duandianchongzhi));
		builder.setPositiveButton(getString(R.string.queren),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This is sent only after the user confirms. The stored password is then
						// set to "000000" without waiting for any reply.
						Myapplication.colorRun2
								.send(Myapplication.agreement
										.CommandByte(Myapplication.agreement.FangJieChiChongZhi));
						SharedPreferencesUtils.putString(mContext,
								"savepassword", "000000");
						ed_password.setText("000000");
						chongzhiAlert.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.quxiao), null);
		chongzhiAlert = builder.show();
	}

	/**
	 * 单机版修改密码
	 * */
	private void XiuGaiForDanJi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.alert_xiugaimima, null);
		ed_mima = (EditText) view.findViewById(R.id.ed_mima);
		view.findViewById(R.id.btn_queding_xiugai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String password = ed_mima.getText().toString();
						if (password.length() == 6) {
							char[] charArray = password.toCharArray();
							// sss takes the first three bytes of FangJieChiXiuGai as a header,
							// followed by the digits at 3 to 8, so "908172" fills them with
							// 9,0,8,1,7,2.
							sss[0] = Myapplication.agreement.FangJieChiXiuGai[0];
							sss[1] = Myapplication.agreement.FangJieChiXiuGai[1];
							sss[2] = Myapplication.agreement.FangJieChiXiuGai[2];
							for (int i = 0; i < charArray.length; i++) {
								String str = charArray[i] + "";
								int int1 = Integer.parseInt(str);
								sss[i + 3] = (byte) (int1 & 0xff);
							}

							// FangJieChi receives the same six digits, so the hex saved under
							// fasong_dianji_byte matches the new password.
							Myapplication.agreement.FangJieChi[3] = sss[3];
							Myapplication.agreement.FangJieChi[4] = sss[4];
							Myapplication.agreement.FangJieChi[5] = sss[5];
							Myapplication.agreement.FangJieChi[6] = sss[6];
							Myapplication.agreement.FangJieChi[7] = sss[7];
							Myapplication.agreement.FangJieChi[8] = sss[8];
							// Only sss[3..8] is copied back, so the three header bytes of
							// FangJieChiXiuGai stay as they were.
							System.arraycopy(sss, 3, Myapplication.agreement.FangJieChiXiuGai, 3, 6);
							MainUI.send(Myapplication.agreement.FangJieChiXiuGai);

							String byte2Hex = ToolsUtils
									.byte2Hex(Myapplication.agreement.FangJieChi);
							SharedPreferencesUtils
									.putString(mContext,
											"fasong_dianji_byte", byte2Hex);

							SharedPreferencesUtils.putString(mContext,
									"danjibanmima", password);
							ed_password.setText(password);

							LogUtils.i("保存的发送");
							dialog.dismiss();
						} else {
							showToast(getString(R.string.xiugaimimaaa));
						}
					}
				});
		view.findViewById(R.id.btn_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		builder.setView(view);
		dialog = builder.show();
	}

	/**
	 * This is scratch space for the standalone change, and only indexes 0 to 8 are ever written.
	 */
	private byte[] sss = new byte[17];

	/**
	 * 充值密码（模式1）
	 */
	private void ChongZhiForWangQiao() {
		// Every byte becomes 48, which in the mode 1 layout makes both the old and the new half
		// "000000".
		for (int i = 0; i < ddd.length; i++) {
			ddd[i] = 48;
		}
		String byte2Hex = ToolsUtils.byte2Hex(ddd);
		LogUtils.i("充值密码:" + byte2Hex);
		// TYPE is set to 112 here, and to 111 in XiuGaiMima, just before each write to ffc0/ffc1.
		Myapplication.TYPE = 112;
		Myapplication.manager.writeValue("ffc0", "ffc1", ddd);
		SharedPreferencesUtils.putString(mContext,
				"wangqiaopassword", "000000");
		// Success is shown and "000000" is stored straight after the write call, without reading
		// any result.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(getString(R.string.chongzhipasswordchenggong));
		builder.setPositiveButton(getString(R.string.queren), null);
		builder.show();
		ed_password.setText("000000");
	}

	/**
	 * 修改密码（模式1）
	 */
	private void XiuGaiMima() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.alert_xiugaimima, null);
		ed_mima = (EditText) view.findViewById(R.id.ed_mima);
		view.findViewById(R.id.btn_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		view.findViewById(R.id.btn_queding_xiugai).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The old password comes from the displayed field, which holds the value
						// last stored or written.
						jiumima = ed_password.getText().toString().trim();
						// The old password must be six characters and the new one too. Each
						// failure shows its own toast and leaves the dialog open. For example, old
						// 111111 and new 123456 give ddd = 49 six times, then 49 to 54.
						if (jiumima.length() == 6) {
							char[] charArray = jiumima.toCharArray();
							for (int i = 0; i < charArray.length; i++) {
								String str = charArray[i] + "";
								int int1 = Integer.parseInt(str);
								ddd[i] = (byte) (48 + int1);
							}

							// 旧密码补上

							String newmima = ed_mima.getText().toString();
							if (newmima.length() != 6) {
								showToast(getString(R.string.xiugaimimaaa));
							} else {
								charArray = newmima.toCharArray();
								for (int i = 0; i < charArray.length; i++) {
									String str = charArray[i] + "";
									int int1 = Integer.parseInt(str);
									ddd[i + 6] = (byte) (48 + int1);
								}
								// The hex is computed before the first half is overwritten below,
								// so fasongbyte stores the exact old+new bytes that were sent.
								String byte2Hex = ToolsUtils.byte2Hex(ddd);
								Myapplication.TYPE = 111;
								Myapplication.manager.writeValue("ffc0",
										"ffc1", ddd);

								SharedPreferencesUtils.putString(mContext,
										"wangqiaopassword", newmima);

								// The new digits are copied into bytes 0 to 5, so the first half
								// of ddd now holds the current password.
								for (int i = 0; i < charArray.length; i++) {
									String str = charArray[i] + "";
									int int1 = Integer.parseInt(str);
									ddd[i] = (byte) (48 + int1);
								}
								LogUtils.i("ddd saved");
								SharedPreferencesUtils.putString(mContext,
										"fasongbyte", byte2Hex);
								ed_password.setText(newmima);
								alertDialog.dismiss();

							}
						} else {
							showToast(getString(R.string.yuanmimachangdu));
						}
					}
				});
		builder.setView(view);
		alertDialog = builder.show();
	}
}
