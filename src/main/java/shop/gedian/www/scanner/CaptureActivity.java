package shop.gedian.www.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import shop.gedian.www.data.Constant;

/**
 * The code scanner. A camera is a device that is not here: this stand-in takes the text a scan
 * would read from an input field, and "确定" returns it like a scan does (result code
 * Constant.SCAN_QR_RESULT, the text under Action_Str).
 */
public class CaptureActivity extends AppCompatActivity {

    public static final String Action_Str = "scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setHint("扫描结果");
        Button done = new Button(this);
        done.setText("确定");
        root.addView(code);
        root.addView(done);
        setContentView(root);
        done.setOnClickListener(v -> {
            setResult(Constant.SCAN_QR_RESULT, new Intent().putExtra(Action_Str, code.getText().toString()));
            finish();
        });
    }
}
