/*
 * Activity offering call, send-message, remark and cancel buttons for a phone number taken from
 * the launching intent's "tel" extra. Call opens the dialer and send-message opens an SMS compose
 * screen, each only when the number is non-empty, and each then closes this screen. Cancel, or any
 * touch that no button handles, closes it without action. A "whichone" extra of "second" hides the
 * remark button.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;

public class CallSendSetRemarDialog extends SNBaseActivity implements View.OnClickListener{
    private Button call;
    private Button sendMessage;
    private Button setRemark;
    private Button cancle;
    public static final String EXTRA_SEX = "extra.Sex";
    private Intent intent;
    private String whichOneTel;
    private String tel;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_send_set_dilaog);
        
        intent = getIntent();
        // Read once in onCreate: init uses whichOneTel, and onClick uses tel.
        whichOneTel = intent.getStringExtra("whichone");
        tel = intent.getStringExtra("tel");
        
        init();
    }
    

    private void init() {
        call = (Button) findViewById(R.id.call);
        sendMessage = (Button) findViewById(R.id.send_message);
        setRemark = (Button) findViewById(R.id.set_remark);
        cancle = (Button) findViewById(R.id.cancle);
        
        
        call.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        setRemark.setOnClickListener(this);
        cancle.setOnClickListener(this);
        
        // Any other value, including a missing extra, shows the remark button.
        if ("second".equals(whichOneTel)){
            setRemark.setVisibility(View.GONE);
        }else{
            setRemark.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.call:
            // An empty or missing number does nothing and leaves the screen open.
            if (!TextUtils.isEmpty(tel)){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                intent.setData(Uri.parse("tel:"+tel));
                startActivity(intent);
                finish();
            }
            break;
        case R.id.send_message:
            if (!TextUtils.isEmpty(tel)) {
                Uri uri = Uri.parse("smsto:" + tel);  
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            break;
        case R.id.cancle:
            finish();
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes reach the activity and close it, so tapping outside
        // the buttons dismisses the screen.
        finish();
        return true;
    }
}
