/*
 * Registration screen. It checks the email and the password typed twice, then sends a RegistTask
 * carrying the MD5 of the password through NetTaskManager. The server reply arrives in the nri
 * callback. On "yes" it saves the email to a file, shows the server message, returns the email to
 * the calling activity and finishes. On "no" it only shows the message. Both the back key and the
 * back button simply finish the screen.
 */
package com.zalrorix.securitiesdaily.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrorix.securitiesdaily.MainApp;
import com.zalrorix.securitiesdaily.R;

import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.net.NetTaskManager;
import org.zalrorix.framework.util.AndroidUtil;
import org.zalrorix.framework.util.MD5Util;
import org.zalrorix.framework.util.StringValidator;
import org.zalrorix.framework.util.SystemFileManager;

public class RegistAct extends Activity implements android.view.View.OnClickListener{
	private Context mContext;
	private EditText email;
	private EditText pwd;
	private EditText rePwd;
	private Button registBtn;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default handling never runs and
		// goBack decides what happens.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.registact);
		findViewById(R.id.back).setOnClickListener(this);
		email=(EditText)findViewById(R.id.regist_username);
		pwd=(EditText)findViewById(R.id.regist_pwd);
		rePwd=(EditText)findViewById(R.id.reregist_pwd);
		registBtn=(Button)findViewById(R.id.regist_btn);
		registBtn.setOnClickListener(this);
		// The email field is made focusable and given focus before the keyboard is requested, so
		// the keyboard opens on that field.
		email.setFocusable(true);
		email.setFocusableInTouchMode(true);
		email.requestFocus();
		AndroidUtil.showInputMethod(email,100);
	}
	private void goBack(){
		this.finish();
	}
	
	/**
	 * The checks run in order and only the first failure shows a toast. Every field is trimmed
	 * first, so input made only of spaces counts as blank.
	 */
	private void regist() {
		String emailStr=email.getText().toString().trim();
		String pwdStr=pwd.getText().toString().trim();
		String rePwdStr=rePwd.getText().toString().trim();
		
		if(emailStr.equals("")){
			Toast.makeText(mContext, R.string.login_blank_tip, Toast.LENGTH_LONG).show();
		}else if(!StringValidator.isEmail(emailStr)){
			Toast.makeText(mContext, R.string.login_email_style_tip, Toast.LENGTH_LONG).show();
		}
		else if(pwdStr.equals("")){
			Toast.makeText(mContext, R.string.login_blank_tip, Toast.LENGTH_LONG).show();
		}else if(pwdStr.length()<6||pwdStr.length()>20){
			Toast.makeText(mContext, R.string.vertify_pass_length, Toast.LENGTH_LONG).show();
		}else if(!pwdStr.equals(rePwdStr)){
			Toast.makeText(mContext, R.string.vertify_again_blank, Toast.LENGTH_LONG).show();			
		}
		else{
			//md5Password					
			MD5Util md5=new MD5Util();
			
			String url="http://" +getResources().getString(R.string.mainurl1) + getResources().getString(R.string.mainurl2);
			// Only the MD5 string of the password is sent, never the plain text.
			RegistTask task=new RegistTask("regist",url, nri, emailStr,md5.getMD5ofStr(pwdStr));
			new NetTaskManager().runNetTask(this, task);
		}
	
	}
	
	private void saveUserInfo() {
		SystemFileManager sfm=new SystemFileManager(mContext,MainApp.EMAILFILENAME);
		sfm.writeSystemFile(email.getText().toString().trim());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:{
			goBack();
		}break;
		case R.id.regist_btn:{
			regist();
		}break;

		}
	}
	
	private NetResultInterface nri=new NetResultInterface(){

		@Override
		public void NetResultInterface(NetTask netTask) {
			RegistEntity entity=(RegistEntity)netTask.getResult();
			// Calling equals on the literal means a null result is treated as neither "yes" nor
			// "no". Any other value does nothing at all.
			if("yes".equals(entity.getResult())){
				saveUserInfo();
				Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_LONG).show();	
				Intent intent=new Intent();
				intent.putExtra("email",email.getText().toString().trim());
				// The caller receives result code 500 and the trimmed email under the key "email".
				setResult(500,intent);
				RegistAct.this.finish();
			}else if("no".equals(entity.getResult())){
				Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_LONG).show();				
			}
		}};
}
