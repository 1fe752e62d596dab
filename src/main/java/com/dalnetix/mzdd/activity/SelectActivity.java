/*
 * Lets the user pick an album name, either by typing one or by tapping an entry from a
 * server-provided list, and returns it to the caller. onCreate sets up the adapter and starts
 * getSelector, which POSTs the user id and fills listData from the response's "list" array. Both
 * the button and the list click end with setResult(RESULT_OK) carrying a "name" extra, then
 * finish.
 */
package com.dalnetix.mzdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalnetix.mzdd.BaseActivity;
import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.adapter.SelectAdapter;
import com.dalnetix.mzdd.request.OnRequestListener;
import com.dalnetix.mzdd.request.RequestTask;
import com.dalnetix.mzdd.utils.MLog;
import com.dalnetix.mzdd.utils.UserPreference;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑选择
 */
public class SelectActivity extends BaseActivity {
    private EditText edName;
    private Button btnYes;
    private ListView lvData;
    private SelectAdapter selectAdapter;
    /**
     * Backs both the adapter and the item-click lookup, so a list position maps directly to an
     * index here.
     */
    private ArrayList<String> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        edName = (EditText) findViewById(R.id.select_ed_name);
        btnYes = (Button) findViewById(R.id.select_btn_yes);
        lvData = (ListView) findViewById(R.id.select_lv_data);
        selectAdapter = new SelectAdapter(this);
        lvData.setAdapter(selectAdapter);

        listData = new ArrayList<>();
        getSelector();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text field leaves the screen open without setting any result.
                if (!TextUtils.isEmpty(edName.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("name", edName.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Relies on the adapter showing listData in the same order, so position selects
                // the matching name.
                intent.putExtra("name", listData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getSelector() {
        RequestTask task = new RequestTask(this);
        RequestParams params = new RequestParams();
        // The request carries only the current user id from UserPreference under the key "id".
        params.put("id", UserPreference.getInstance().getUserID());
        task.post("获取专辑选择列表: ", "http://www.story-server.example/storynew/admingetUserMusicList", params);
        task.setListener(new OnRequestListener() {

            @Override
            public void OnSuccessClick(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries with a missing or empty sName are skipped. For example, two
                        // entries named "A" and "" give a list holding just "A".
                        String name = jsonArray.getJSONObject(i).optString("sName", "");
                        if (!TextUtils.isEmpty(name)) {
                            // Names are appended and never cleared here, so each successful
                            // response adds to whatever listData already holds.
                            listData.add(name);
                        }
                    }
                    MLog.e("长度" + listData.size());
                    // The adapter receives the list reference and then refreshes; the list stays
                    // empty until this point.
                    selectAdapter.setListData(listData);
                    selectAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and completion are ignored, so on error the list simply stays empty.
            @Override
            public void OnFailClick(int result, String msg) {

            }

            @Override
            public void OnEndClick() {

            }
        });
    }
}
