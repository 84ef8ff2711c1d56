// Small working replacement for the JSON form screen: not the real library; one input per keyed field, submit returns the filled JSON.
package com.vijay.jsonwizard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reads the String extra "json"; each input is tagged with its field's key, the submit button with "submit". */
public class JsonFormActivity extends Activity {
    private JsonObject form;
    private final List<JsonObject> fields = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        form = JsonParser.parseString(getIntent().getStringExtra("json")).getAsJsonObject();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<String, JsonElement> step : form.entrySet()) {
            if (!step.getValue().isJsonObject() || !step.getValue().getAsJsonObject().has("fields")) continue;
            for (JsonElement element : step.getValue().getAsJsonObject().getAsJsonArray("fields")) {
                JsonObject field = element.getAsJsonObject();
                if (!field.has("key")) continue;
                // Every keyed field becomes a plain text input whatever its type, and all steps
                // share one screen, while the library draws a widget for each field type and shows
                // one step per page.
                EditText input = new EditText(this);
                input.setTag(field.get("key").getAsString());
                if (field.has("hint")) input.setHint(field.get("hint").getAsString());
                if (field.has("value")) input.setText(field.get("value").getAsString());
                list.addView(input);
                fields.add(field);
                inputs.add(input);
            }
        }
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setTag("submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < fields.size(); i++) {
                    fields.get(i).addProperty("value", inputs.get(i).getText().toString());
                }
                setResult(RESULT_OK, new Intent().putExtra("json", form.toString()));
                finish();
            }
        });
        list.addView(submit);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
