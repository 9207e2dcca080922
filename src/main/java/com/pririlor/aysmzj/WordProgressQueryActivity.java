/*
 * Shows a screen with one text field; query reads the trimmed field text and, when it is empty,
 * shows a long toast prompt and returns.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class WordProgressQueryActivity extends Activity {
    private EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_progress_query);
        initView();
    }

    private void initView() {
        et = (EditText)findViewById(R.id.et_input);
    }
    public void query(View v){
        // Trimming first means input of only spaces counts as empty.
        String msg = et.getText().toString().trim();
        if(TextUtils.isEmpty(msg)){
            Toast.makeText(this, "请输入流水号", Toast.LENGTH_LONG).show();
            return;
        }
        
    }
}
