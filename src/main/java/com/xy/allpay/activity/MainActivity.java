/*
 * Demo home screen that initializes ALLPay and exposes its features through six buttons. These are
 * a charge request, exit, more games, and three settings whose current value is shown in a toast.
 * All buttons share one listener that branches on the view id, and the activity forwards resume
 * and pause to ALLPay. A charge is started with a product id and an extra string in a Bundle. Its
 * outcome comes back through a listener with success, failure and cancel cases.
 */
package com.xy.allpay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.xy.allpay.ALLPay;
import com.xy.allpay.R;
import com.xy.allpay.callback.ChargeListener;
import com.xy.allpay.callback.InitCallBack;
import com.xy.allpay.setting.KeyConstants;

public class MainActivity extends Activity{
    private Button payButton;
    private Button exitButton;
    private Button moreGameButton;
    private Button musicButton;
    private Button aboutButton;
    private Button moreGameStatusButton;
    private String appId = "YOUR_APP_ID";
    private String appSecret = "YOUR_APP_SECRET";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The casts assume the main layout holds Buttons with these ids. A missing id gives null,
        // and the setOnClickListener calls below would then throw.
        payButton = (Button)findViewById(R.id.btnPay);
        exitButton = (Button)findViewById(R.id.btnExit);
        moreGameButton = (Button)findViewById(R.id.btnMoreGame);
        musicButton = (Button)findViewById(R.id.btnIsMusicEnable);
        aboutButton = (Button)findViewById(R.id.btnIsShowAbout);
        moreGameStatusButton = (Button)findViewById(R.id.btnIsShowMoreGame);

        // clickListener is a field initialized when the activity object is constructed, so it is
        // already set by the time onCreate assigns it here.
        payButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        moreGameButton.setOnClickListener(clickListener);
        musicButton.setOnClickListener(clickListener);
        aboutButton.setOnClickListener(clickListener);
        moreGameStatusButton.setOnClickListener(clickListener);

        ALLPay.init(this,  appId,appSecret, new InitCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(MainActivity.this,"初始化成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String errorMsg) {
                Toast.makeText(MainActivity.this,"初始化失败",Toast.LENGTH_SHORT).show();
            }
        });


        // The return values are dropped here. The three setting buttons call the same methods
        // again and show the result.
        ALLPay.isMusicEnabled();
        ALLPay.isShowAbout(this);
        ALLPay.isShowMoreGame(this);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not matched fall to default and do nothing.
            switch (v.getId()) {
                case R.id.btnPay:
                    startPayment();
                    break;
                case R.id.btnExit:
                    ALLPay.onExit(MainActivity.this);
                    break;
                case R.id.btnMoreGame:
                    ALLPay.moreGame(MainActivity.this);
                    break;
                case R.id.btnIsMusicEnable:
                    Toast.makeText(MainActivity.this, "音乐是否打开:" + ALLPay.isMusicEnabled(), Toast.LENGTH_LONG).show();
                    break;
                case R.id.btnIsShowAbout:
                    Toast.makeText(MainActivity.this, "是否显示关于按钮:" + ALLPay.isShowAbout(MainActivity.this), Toast.LENGTH_LONG).show();
                    break;
                case R.id.btnIsShowMoreGame:
                    Toast.makeText(MainActivity.this, "是否显示更多游戏按钮:" + ALLPay.isShowMoreGame(MainActivity.this), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void startPayment() {
        // The request uses keys from KeyConstants, the same constants used below to read the
        // result. It carries product id 2 and a free-form extra string.
        Bundle bundle = new Bundle();
        bundle.putString(KeyConstants.INTENT_DATA_KEY_EXTRA, "sn=0668!!!&role=jack");
        bundle.putInt(KeyConstants.INTENT_DATA_KEY_PID, 2);

        ALLPay.chargePage(MainActivity.this, bundle,new ChargeListener() {
            @Override
            public void onSuccess(Bundle data) {
                // Success data is read with the same KeyConstants keys. Bundle.getInt returns 0
                // and getString returns null when a key is absent, and the toast shows those
                // values as they are.
                int pid = data.getInt(KeyConstants.INTENT_DATA_KEY_PID);
                String orderId = data.getString(KeyConstants.INTENT_DATA_KEY_ORDERID);
                int amount = data.getInt(KeyConstants.INTENT_DATA_KEY_AMOUNT);

                Toast.makeText(MainActivity.this, "支付成功 ! 商品id:" + pid + " 订单id:" + orderId + " 价格:" + amount, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFail(String errMsg) {
                Toast.makeText(MainActivity.this, "支付失败:"+errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MainActivity.this,"支付取消",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ALLPay.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ALLPay.onPause(this);
    }
}
