/*
 * Login screen. It restores the saved email, the Base64-stored password and the remember and
 * auto-login choices, validates the input, and sends a LoginTask carrying the password's MD5. On a
 * "yes" result it saves the user's choices and closes with result code 500 and the email. A
 * registration that finishes with code 500 is passed up the same way. The two checkboxes stay
 * coupled, so auto-login can only be on while remember-password is on.
 */
package com.zalrorix.securitiesdaily.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.securitiesdaily.MainApp;
import com.zalrorix.securitiesdaily.R;

import java.io.UnsupportedEncodingException;

import org.zalrorix.framework.descode.Base64Coder;
import org.zalrorix.framework.dialog.MyProgressDialog;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.net.NetTaskManager;
import org.zalrorix.framework.util.MD5Util;
import org.zalrorix.framework.util.StringValidator;
import org.zalrorix.framework.util.SystemFileManager;

public class LoginAct extends Activity implements View.OnClickListener {
    private Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is the Intent returned by RegistAct. Its email is forwarded to this activity's own
        // caller, and this screen closes.
        if(resultCode == 500) { // 注册成功，跳转到登录界面
            String email = data.getStringExtra("email");
            goBack(email);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goBack(String email) {
        Intent data = new Intent();
        data.putExtra("email", email);
        setResult(500, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Each time the screen is created, the login state file is reset to "false" before
        // anything else happens.
        new SystemFileManager(this,MainApp.LOGINSTATEFILE).writeSystemFile("false");
        
        setContentView(R.layout.login);
        mContext = this;
        initUI();
    }

    private void initUI() {
        userNameView = (EditText) findViewById(R.id.login_username);
        passwordView = (EditText) findViewById(R.id.login_pass);
        View remmberFrame = findViewById(R.id.remmber_frame);
        remmberFrame.setOnClickListener(this);
        remmberPassCheck = (CheckBox) findViewById(R.id.remmber_pass);
        // Unchecking remember-password also clears auto-login. The listener below does the
        // reverse, so turning auto-login on forces remember-password on.
        remmberPassCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked) {
                    autoLoginCheck.setChecked(false);
                }
            }
        });
        autoLoginCheck = (CheckBox) findViewById(R.id.auto_login);
        autoLoginCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    remmberPassCheck.setChecked(true);
                }
            }
        });
        View autoFrame = findViewById(R.id.auto_frame);
        autoFrame.setOnClickListener(this);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        forgetPassText = (TextView) findViewById(R.id.forget_pass);
        forgetPassText.setOnClickListener(this);
        ImageView forgeticon = (ImageView)findViewById(R.id.forget_icon);
        forgeticon.setOnClickListener(this);
        registBtn = (Button) findViewById(R.id.regist_btn);
        registBtn.setOnClickListener(this);
        if(autoLoginCheck.isChecked()) {
            remmberPassCheck.setChecked(true); 
        }

        // Both boxes are cleared here so that only the saved files decide their state below.
        // Clearing remember also clears auto through its listener.
        remmberPassCheck.setChecked(false);
        autoLoginCheck.setChecked(false);
        
        // 初始化邮箱
        SystemFileManager emailFile = new SystemFileManager(mContext, MainApp.EMAILFILENAME);
        if(emailFile.isExistsSystemFile()) {
            userNameView.setText(emailFile.readSystemFile());
        }
        
        // 初始化记住密码
        SystemFileManager rememberFile = new SystemFileManager(mContext, MainApp.REMEMBERPWDFILENAME );
        // The password is restored only when the remember file holds "yes". It is stored
        // Base64-encoded and is decoded as UTF-8 here.
        if(rememberFile.isExistsSystemFile()) {
            if("yes".equals(rememberFile.readSystemFile())) {
                SystemFileManager passwordFile = new SystemFileManager(mContext, MainApp.PWDFILENAME);
                try {
                    passwordView.setText(new String(Base64Coder.decode(passwordFile.readSystemFile().getBytes()),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                remmberPassCheck.setChecked(true); 
            }
        } 
        
        // 初始化是否自动登录
        SystemFileManager autoLoginFile = new SystemFileManager(mContext, MainApp.AUTOLOGINFILENAME);
        // Checking auto-login here also checks remember-password through its listener, even if the
        // remember file said "no".
        if(autoLoginFile.isExistsSystemFile()) {
            if("yes".equals(autoLoginFile.readSystemFile())) {
                autoLoginCheck.setChecked(true); 
            }
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.remmber_frame:
            // Tapping the frame toggles remember-password, and turning it off also turns off
            // auto-login.
            if (remmberPassCheck.isChecked()) {
                remmberPassCheck.setChecked(false);
                autoLoginCheck.setChecked(false);
            } else {
                remmberPassCheck.setChecked(true);
            }
            break;
        case R.id.auto_frame:
            if(autoLoginCheck.isChecked()) {
               autoLoginCheck.setChecked(false);
            } else {
               autoLoginCheck.setChecked(true);
            }
            // Whichever way auto-login was toggled, remember-password ends up checked.
            remmberPassCheck.setChecked(true);
            break;
        case R.id.login_btn:
            goLogin();
            break;
        case R.id.forget_pass:
        case R.id.forget_icon:
            Intent forgetPassIntent = new Intent(mContext, ForgetPassAct.class);
            startActivity(forgetPassIntent);
            break;
        case R.id.regist_btn:
            Intent registIntent = new Intent(mContext, RegistAct.class);
            // Registration is started for a result so that onActivityResult can forward a
            // successful registration.
            startActivityForResult(registIntent,100);
            break;
        }
    }

    private void goLogin() {
      // The checks run in order and stop at the first failure: empty email, bad email format,
      // empty password, then a trimmed password length outside 6 to 20. For example, "abc12" (5
      // characters) is rejected and "abc123" passes.
      String userName = userNameView.getText().toString().trim();
      String passWord = passwordView.getText().toString().trim();
      if (userName.equals("")) {
              Toast.makeText(mContext, R.string.login_blank_tip, Toast.LENGTH_LONG).show();
      } else if(! StringValidator.isEmail(userName)) {
              Toast.makeText(mContext, R.string.login_email_style_tip, Toast.LENGTH_LONG).show();
       } else if(passWord.equals("")) {
              Toast.makeText(mContext, R.string.login_blank_tip, Toast.LENGTH_LONG).show();
       } else if(passWord.length() < 6 || passWord.length() > 20) {
              Toast.makeText(mContext, R.string.vertify_pass_length, Toast.LENGTH_LONG).show();
       } else {
              MD5Util md5 = new MD5Util();
              String url = "http://" + this.getResources().getString(R.string.mainurl1) + this.getResources().getString(R.string.mainurl2);
              // Only the MD5 of the password, built by MD5Util.getMD5ofStr, is sent.
              LoginTask task = new LoginTask("regist", url, nri, userName, md5.getMD5ofStr(passWord));
              new NetTaskManager().runNetTask(this, task);
       }
    }
    
    /**
     * This is called only from the login callback on a "yes" result, and it reads the fields as
     * they are at that moment.
     */
    private void saveUserInfo() {
        // 写入邮箱
        SystemFileManager emailFile = new SystemFileManager(mContext, MainApp.EMAILFILENAME);
        emailFile.writeSystemFile(userNameView.getText().toString().trim());
        // 写入用户是否选择记住密码
        boolean isRemmberPass = remmberPassCheck.isChecked();
        // With remember on, the trimmed password is written Base64-encoded along with "yes". With
        // it off, the password file is deleted and "no" is written, so initUI will not restore a
        // password.
        if(isRemmberPass) {
            SystemFileManager passwordFile = new SystemFileManager(mContext, MainApp.PWDFILENAME);
            passwordFile.writeSystemFile(Base64Coder.encodeToString(passwordView.getText().toString().trim().getBytes()));
            new SystemFileManager(mContext, MainApp.REMEMBERPWDFILENAME).writeSystemFile("yes"); 
        } else {
            SystemFileManager passwordFile = new SystemFileManager(mContext, MainApp.PWDFILENAME);
            passwordFile.deleteSystemFile(); 
            new SystemFileManager(mContext, MainApp.REMEMBERPWDFILENAME).writeSystemFile("no"); 
        }
        boolean isAutoLogin = autoLoginCheck.isChecked();
        if(isAutoLogin) {
            new SystemFileManager(mContext, MainApp.AUTOLOGINFILENAME).writeSystemFile("yes"); 
        } else {
            new SystemFileManager(mContext, MainApp.AUTOLOGINFILENAME).writeSystemFile("no"); 
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// The back key closes the screen without calling setResult, so no email reaches the
		// caller; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
    
    private NetResultInterface nri = new NetResultInterface(){

        @Override
        public void NetResultInterface(NetTask netTask) {
            LoginEntity entity = (LoginEntity)netTask.getResult();
            // A "yes" result saves the choices and closes with code 500 and the email, which
            // matches what goBack sends after registration. A "no" result only shows msg, and any
            // other value shows nothing.
            if("yes".equals(entity.getResult())) {
                Toast.makeText(LoginAct.this.mContext, entity.getMsg(), Toast.LENGTH_LONG).show();
                saveUserInfo();
                Intent intent = new Intent();
                intent.putExtra("email", LoginAct.this.userNameView.getText().toString().trim());
                setResult(500, intent);
                finish();
            } else if("no".equals(entity.getResult())) {
                Toast.makeText(LoginAct.this.mContext, entity.getMsg(), Toast.LENGTH_LONG).show();
            }
        }};

    private MyProgressDialog myProgressDialog;
    private EditText userNameView, passwordView;
    private TextView forgetPassText;
    private CheckBox remmberPassCheck, autoLoginCheck;
    private Button loginBtn, registBtn;
    private boolean isLogin = false;
}
