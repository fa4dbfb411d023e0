/*
 * Shows the confirmation screen after a service submission; its one button opens MainActivity and
 * finishes this activity.
 */
package com.belnevio.hroa.activity_service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnevio.hroa.R;
import com.belnevio.hroa.activity_main.MainActivity;
import com.belnevio.hroa.public_class.ProgressDialogActivity;

/**
 * @ClassName: ServiceSubmitSuccessActivity
 * @Description: 服务提交成功的页面
 */
public class ServiceSubmitSuccessActivity extends ProgressDialogActivity {

    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_submit_success);
        btn = (Button) findViewById(R.id.btn_serviceSubmitSuccess_back);
        //返回到主页
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceSubmitSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing after starting MainActivity takes this page off the back stack, so
                // pressing back from the main page does not return here.
                finish();

            }
        });
    }
    
}
