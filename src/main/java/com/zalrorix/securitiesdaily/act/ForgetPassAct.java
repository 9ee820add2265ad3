/*
 * Password-reset screen. The user types an email, and once it is non-empty and passes
 * StringValidator.isEmail, a ForgetPassTask is sent to the URL built from the mainurl1 and
 * mainurl2 resources. The nri callback receives the finished task and reads the ForgetPassEntity
 * it produced. It shows the success string when the result is "yes", and otherwise the server's
 * msg. Back, by button or key, just finishes the screen.
 */
package com.zalrorix.securitiesdaily.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrorix.securitiesdaily.R;

import org.zalrorix.framework.log.Debug;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.net.NetTaskManager;
import org.zalrorix.framework.util.AndroidUtil;
import org.zalrorix.framework.util.StringValidator;

public class ForgetPassAct extends Activity implements View.OnClickListener {
    private Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.forgetpass);
        mContext = this;
        initUI();
    }

    private void initUI() {
        emailEdit = (EditText)findViewById(R.id.email);
        // Focus is requested here so the field is ready when the input method is shown below.
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        emailEdit.requestFocus();
        Button nextBtn = (Button) findViewById(R.id.find_pass_next);
        nextBtn.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        AndroidUtil.showInputMethod(emailEdit, 100L);
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            goBack();
        } else if (v.getId() == R.id.find_pass_next) {
            resetPass();
        }
    }


    private void goBack() {
        finish();
    }
    
    private void resetPass() {
        // The email is trimmed before the checks, so a field holding only spaces counts as empty.
        String email = emailEdit.getText().toString().trim();
        if (email.equals("")) {
            Toast.makeText(mContext, R.string.username_hint, Toast.LENGTH_LONG).show();
        } else if(!StringValidator.isEmail(email)) {
            Toast.makeText(mContext, R.string.login_email_style_tip, Toast.LENGTH_LONG).show();
        } else {    
            String url = "http://" + this.getResources().getString(R.string.mainurl1) + this.getResources().getString(R.string.mainurl2);
            ForgetPassTask task = new ForgetPassTask("forgetpass", url, nri, email);
            new NetTaskManager().runNetTask(this, task);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		// Only the back key is consumed here; every other key returns false without reaching the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			handled = true;
		}
		
		return handled;
	}
    
    /**
     * This field is created with the activity instance, so it already exists when resetPass hands
     * it to the task. Any result value other than "yes" shows msg.
     */
    private NetResultInterface nri = new NetResultInterface(){

        @Override
        public void NetResultInterface(NetTask netTask) {
            ForgetPassEntity entity = (ForgetPassEntity)netTask.getResult();
            Debug.out("result = "+entity.getResult());
            Debug.out("msg = "+entity.getMsg());
            if("yes".equals(entity.getResult())) {
                Toast.makeText(ForgetPassAct.this.mContext, R.string.find_pass_success, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ForgetPassAct.this.mContext, entity.getMsg(), Toast.LENGTH_LONG).show();
            }
        }};

    private EditText emailEdit;
}
