/*
 * Lets the user switch backup encryption on or off and change its password, keeping the state in a
 * ModelUserConfig passed in through the launching intent. The flag is held as the string "1" or
 * "0"; each toggle flips it, writes the whole record through the user database, and refreshes the
 * tick icon only if that write succeeds. Turning encryption on then opens a dialog that checks the
 * old password and saves a new one; turning it off resets the stored password and saves again.
 */
package com.unicom.wocloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.model.ModelUserConfig;

public class WoCloudActivitySettingBackup extends WoCloudBaseActivity implements View.OnClickListener
{
	private Button mBT_Back;
	
	private ImageView	mIVBackup_Encrypt;
	private TextView	mTVBackup_Encrypt_Password;
	
	private LinearLayout	mLayout_Backup_Encrypt;
	
	
	
	
	
	
	private ModelUserConfig mUserInfo;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wocloud_setting_backup);
		
		initVariable();
		initView();
		bindData();
		initListener();
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}



	private void initVariable()
	{
		Intent _Intent = getIntent();
		// Expects the launching intent to carry the config under the key "mUserInfo".
		mUserInfo = (ModelUserConfig) _Intent.getExtras().getSerializable("mUserInfo");
	}
	
	
	
	private void initView()
	{
		mBT_Back = (Button) findViewById(R.id.bt_setting_backup_back);
		
		mLayout_Backup_Encrypt = (LinearLayout) findViewById(R.id.setting_backup_encrypt);
		
		mIVBackup_Encrypt	= (ImageView)	findViewById(R.id.iv_setting_backup_encrypt);
		
		mTVBackup_Encrypt_Password	=	(TextView)	findViewById(R.id.tv_setting_backup_password);
		
		
		loadBitmapFromResID(mIVBackup_Encrypt, R.drawable.icon_complete);
	}

	
	
	private void bindData()
	{
		// With no config, the password label is cleared and the tick icon is left as the layout
		// sets it.
		if(mUserInfo == null)
		{
			mTVBackup_Encrypt_Password.setText("");
		}
		else
		{
			mTVBackup_Encrypt_Password.setText(mUserInfo.getBack_Encrypt_Password());
			
			showChecked();
		}
	}
	
	
	
	


	private void initListener()
	{
		mBT_Back.setOnClickListener(this);
		
		mLayout_Backup_Encrypt.setOnClickListener(this);
	}

	
	
	private void showChecked()
	{
		showCheckedEncrypt();
	}


	
	
	private void showCheckedEncrypt()
	{
		// Any value other than "1" hides the tick, so an unexpected flag reads as off.
		if(mUserInfo.getBack_Encrypt().equals("1"))
		{
			mIVBackup_Encrypt.setVisibility(View.VISIBLE);
			
			mTVBackup_Encrypt_Password.setText(mUserInfo.getBack_Encrypt_Password());
		}
		else
		{
			mIVBackup_Encrypt.setVisibility(View.GONE);
		}
	}





	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_setting_backup_back:
			finish();
			break;
			
		case R.id.setting_backup_encrypt:
			// Branches on the flag before upCheckedEncrypt flips it: "0" means encryption is being
			// turned on, so the dialog follows the saved flip.
			if(mUserInfo.getBack_Encrypt().equals("0"))
			{
				upCheckedEncrypt();
				
				showPasswordDialog();
			}
			else
			{
				upCheckedEncrypt();
				
				// When turning off, the password is reset to a fixed value and the record is
				// written a second time, after the write inside upCheckedEncrypt.
				mUserInfo.setBack_Encrypt_Password("123456");
				
				updateBackup();
			}
				
			break;
			
		}
	}

	
	
	private void upCheckedEncrypt()
	{
		if(mUserInfo.getBack_Encrypt().equals("0"))
		{
			mUserInfo.setBack_Encrypt("1");
		}
		else
		{
			mUserInfo.setBack_Encrypt("0");
		}
		
		// The flip stays on the in-memory config even if the write fails; only the display refresh
		// is skipped.
		boolean _Result = updateBackup();
		
		if(_Result)
		{
			showCheckedEncrypt();
		}
	}

	
	
	private boolean updateBackup()
	{
		// Persists the entire config record; callers treat the returned boolean as success.
		return controller.getDbUser().updateUserByUserID(mUserInfo);
	}
	
	
	
	private void showPasswordDialog()
	{
		View _View = View.inflate(this, R.layout.wocloud_setting_password, null);

		final Dialog _Dialog = new Dialog(this, R.style.dialog_setting_password);
				
		_Dialog.getWindow().setGravity(Gravity.CENTER);
		_Dialog.addContentView(_View, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		
		final EditText _ET_Password_Old = (EditText)_View.findViewById(R.id.et_password_old);
		
		final EditText _ET_Password_New = (EditText)_View.findViewById(R.id.et_password_new);
		
		final EditText _ET_Password_New_Ok = (EditText)_View.findViewById(R.id.et_password_new_ok);
		
		Button _BT_Cancel = (Button) _View.findViewById(R.id.cancel_passwd);
		
		Button _BT_Ok = (Button) _View.findViewById(R.id.save_passwd);
		
		_BT_Ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String _Password_Old = _ET_Password_Old.getText().toString().trim();
				
				String _Password_New = _ET_Password_New.getText().toString().trim();
				
				String _Password_New_Ok = _ET_Password_New_Ok.getText().toString().trim();
				
				
				// Checks run in order and stop at the first failure: empty old password, empty
				// new, empty confirmation, then a length over 20 in either new field, each with
				// its own toast.
				if(_Password_Old.equals(""))
				{
					displayToast("旧密码不能空");
				}
				else if(_Password_New.equals(""))
				{
					displayToast("新密码不能空");
				}
				else if(_Password_New_Ok.equals(""))
				{
					displayToast("确认密码不能空");
				}
				else if(_Password_New.length()>20
						|| _Password_New_Ok.length()>20)
				{
					displayToast("密码长度不能超过20位！");
				}
				else
				{
					// Next the old password must match the stored one, the two new entries must
					// match, and the new one must differ from the old; for example, stored "abc",
					// old "abc", new and confirmation "xyz" passes all three and is saved.
					if(_Password_Old.equals(mUserInfo.getBack_Encrypt_Password()))
					{
						if(_Password_New.equals(_Password_New_Ok))
						{
							if(_Password_New.equals(_Password_Old))
							{
								displayToast("新旧密码一样，请重新输入!");
							}
							else
							{
								mUserInfo.setBack_Encrypt_Password(_Password_New);
								
								boolean _Result = updateBackup();
								
								// If the write fails, the dialog stays open and the label is
								// unchanged, though the new password is already set on the config.
								if(_Result)
								{
									_Dialog.dismiss();
									
									mTVBackup_Encrypt_Password.setText(_Password_New);
								}
							}
							
						}
						else
						{
							displayToast("新密码和确认密码不一样，请重新输入!");
						}
					}
					else
					{
						displayToast("旧密码输入错误!，请重新输入!");
					}
				}
			}
		});
		
		
		_BT_Cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_Dialog.dismiss();
			}
		});
		
		
		_Dialog.show();
	}
}
