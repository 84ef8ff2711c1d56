/*
 * Loads a form definition as JSON for the selected slug, reads its "aa" settings, prefills known
 * fields, and hands the JSON to JsonFormActivity for the user to fill in. When that activity
 * returns OK, the edited JSON becomes a key-to-value map, hidden values are merged in, and a
 * background FormTask writes the map to a realtime-database path, posts it to a URL, or both.
 * Control runs from onCreate through the base fetch with FormLoader, onDataLoaded,
 * onActivityResult and FormTask, and ends in showResult. The config fields that parseConfig sets
 * are read later by submitForm, so parsing must finish before any submission.
 */
package com.teltetix;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.app.AppManager;
import com.teltetix.app.AuthManager;
import com.teltetix.app.ContentUtils;
import com.teltetix.app.ErrorHandler;
import com.teltetix.app.Events;
import com.teltetix.cloud.FirebaseSync;
import com.teltetix.cloud.JsonFetcher;
import com.teltetix.mapps.common.AnalyticsHelper;
import com.teltetix.mapps.common.AppHostBase;
import com.teltetix.mapps.common.error.AuthException;
import com.teltetix.mapps.core.AppException;
import com.teltetix.mapps.core.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.letuslife.R;
import com.vijay.jsonwizard.activities.JsonFormActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormActivity extends FetchingActivity {
	private String successMessage;
	private String failureMessage;
	/**
	 * Set only from dst.nitem and false when that is absent. When true, submitForm pushes a new
	 * record instead of updating at rtdPath, and the stored formId is not sent to cldUrl.
	 */
	private boolean newItem;
	/**
	 * Realtime-database target with $gid, $uid and $id already replaced, or null when absent or
	 * empty. parseConfig throws unless this or cldUrl ends up set.
	 */
	private String rtdPath;
	private String cldUrl;
	/* fields */
	private final String fieldsKey="fields";
	/**
	 * Item passed in through SELECTED_ITEM. It supplies the fallback id and the cart_items text
	 * for the items_ordered field.
	 */
	private HashMap <String,Object> selectedItem;
	private String selectedSlug;
	/**
	 * Built in onActivityResult on the UI thread and read by submitForm on the FormTask background
	 * thread.
	 */
	private HashMap <String,Object> formValues;
	private View closeButton;
	/**
	 * Created lazily by parseConfig, so it stays null when the form has no hidden primitive
	 * entries.
	 */
	private HashMap <String,Object> hiddenFields;
	private final String keyKey = "key";
	private final String nameKey = "name";
	private final String valueKey = "value";
	private final String textKey = "text";
	private final String phoneKey = "phone";
	private final String emailKey = "email";
	private final String addressKey = "address";
	private String formId;
	private final String itemsOrderedKey = "items_ordered" ;
	/**
	 * Marker value: an items_ordered field given this value also loses its key, so extractFields
	 * passes over it afterwards.
	 */
	private final String hideValue = "hide";

	@Override
	protected int getLayoutId() {
		return R.layout.item_page_form;
	}

	@Override
	protected AsyncTask<String, Void, FetchTask.FetchResult> createTask() {
		// The argument is a dummy. FormLoader ignores its params and fetches by selectedSlug.
		return new FormLoader(this).execute("");
	}

	@Override
	protected void onDataLoaded(FetchTask.FetchResult data) {
		showProgress();
		// extractFields returns the field objects held inside formObj itself, so the values
		// fillDefaults writes become part of the JSON sent below. parseConfig runs first, and if
		// it throws, no form is launched.
		JsonObject formObj = ((JsonElement)data.data).getAsJsonObject();
		parseConfig(formObj);
		fillDefaults(extractFields(formObj));
		Intent intent = new Intent(this, JsonFormActivity.class);
		intent.putExtra("json", formObj.toString());
		// 22222 must match the request code checked in onActivityResult.
		startActivityForResult(intent, 22222);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, including a cancel, closes this activity and sends nothing.
		if (requestCode == 22222 && resultCode == RESULT_OK) {
			String formStr = data.getStringExtra("json");
			// The edited form JSON comes back in the "json" extra and is parsed again to read the
			// field values.
			formValues = collectValues(extractFields(new JsonParser().parse(formStr).getAsJsonObject()));
			if (hiddenFields != null && hiddenFields.size() > 0) {
				// Hidden values overwrite user values that share a key.
				formValues.putAll(hiddenFields);
			}
			showProgress();
			// submitForm does database and network work, so it runs in FormTask off the UI thread,
			// and its outcome reaches the screen through handleResult.
			new FormActivity.FormTask(this).execute("");
		} else {
			finish();
		}
	}

	/**
	 * Writes formValues to each configured target in turn, the realtime database first and then
	 * the cld URL. Each target gets its own copy of the map, so whatever touchModified changes in
	 * the database copy does not reach the URL post. An id returned by a pushed record is carried
	 * into the URL post.
	 */
	private void submitForm() {
		String id = null;
		if(rtdPath!=null){
			// Send to the realtime database first
			HashMap <String,Object> values = new HashMap <String,Object>();
			values.putAll(formValues);
			FirebaseSync.touchModified(values);
			if(newItem){
				// Make a cloud entry and use the generated id
				id = AppManager.getPrefs().pushCloudRecord(rtdPath, values);
			}else{
				// We will post the last part of the rtd path as a parameter to specified path.
                // Eg: /p/state/city/slug_name in which last parameter is the one to be created/updated.
				int lastSlash = rtdPath.lastIndexOf("/");
				// Example: rtdPath "p/a/b" gives url "p/a" and the map {b: values}, so the values
				// are written under key b at p/a. A path without '/' is updated as a whole.
				if(lastSlash!=-1){
					String slug = rtdPath.substring(lastSlash+1);
					String url = rtdPath.substring(0, lastSlash);
                    // Parent path
                    HashMap <String,Object> parent = new HashMap <String,Object>();
					parent.put(slug, values);
					AppManager.getPrefs().updateCloudAt(url, parent);

				}else{
					AppManager.getPrefs().updateCloudAt(rtdPath, values);
				}
			}
		}
		if(cldUrl!=null){
			// Then post JSON to the cld URL
			HashMap <String,Object> values = new HashMap <String,Object>();
			values.putAll(formValues);
			// A generated id takes priority. Without one, formId is used only when newItem is
			// off, and it may be null. With newItem on and no id returned, no "id" is sent.
			if(AppUtils.isNotEmpty(id)){
				values.put("id", id);
			}else{
				if(!newItem)
				values.put("id", formId);
			}
			new JsonFetcher(this).postJson(ContentUtils.resolveHomeUrl(cldUrl), values);
		}
	}

	/**
	 * Shows the content area with a check or warning icon and the configured message, using
	 * built-in strings when msg_s or msg_f is empty.
	 */
	private void showResult(boolean success) {
		showContent();
		ImageView resultImage = (ImageView)findViewById(R.id.statusIndicator);
		TextView infoText = (TextView)findViewById(R.id.info);
		if (success) {
			// A form launched from cart checkout empties the cart on success and posts a
			// RefreshEvent so listeners can redraw. getExtras() must be non-null here.
			if("CartCheckout".equals(getIntent().getExtras().getSerializable("FORM_LAUNCHED_BY"))){
				AppManager.getPrefs().clearCart();
				EventBus.getDefault().post(new Events.RefreshEvent());
			}
			if(AppUtils.isNotEmpty(successMessage)){
				infoText.setText(successMessage);
			}else{
				infoText.setText(R.string.submit_success);
			}
			resultImage.setImageResource(R.drawable.ic_check_circle_black_64dp);
			resultImage.setColorFilter(getResources().getColor(R.color.Green));
		} else {
			if(AppUtils.isNotEmpty(failureMessage)){
				infoText.setText(failureMessage);
			}else{
				infoText.setText(R.string.unknownError);
			}
			resultImage.setImageResource(R.drawable.ic_warning_black_64dp);
			resultImage.setColorFilter(getResources().getColor(R.color.Crimson));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setup must run before findViewById, and after the reads, since it starts the fetch. The
		// intent must carry extras, or the reads fail.
		selectedItem = AppUtils.castToMap(getIntent().getExtras().getSerializable("SELECTED_ITEM"));
		selectedSlug = getIntent().getExtras().getString("SELECTED_SLUG");
		super.setup("FormPage", savedInstanceState, AppHostBase.get(this), R.xml.pref_screen, ContentUtils.getAppTheme(), false);
		// The layout may lack a close button. When present, it only finishes the activity.
		closeButton = findViewById(R.id.closeButton);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Runs submitForm in the background and maps its outcome to one of three result screens.
	 */
	public class FormTask extends AsyncTask {
		protected final Context context;

		public class SubmitResult {
			public boolean failed = false;
			public boolean pending = false;
		}

		public FormTask(Context _context) {
			context = _context;
		}

        /**
         * pending starts true and is cleared only after submitForm returns normally. No connection
         * gives failed and pending. An AuthException sets failed before it is rethrown. Any other
         * exception caught here leaves failed false and pending true, and a normal return leaves
         * both false.
         */
        protected SubmitResult submit(String... params) {
            final SubmitResult result = new SubmitResult();
            result.pending = true;
            try{
                if (AppUtils.getConnectionType(context) == AppUtils.ConnectionType.NotConnected) {
                    result.failed = true;
                } else {
                    try {
                        submitForm();
                    }catch (AuthException e){
                        result.failed = true;
                        throw e;
                    }
                    result.pending = false;
                }
            }catch (Exception e){
                // Errors are tracked rather than shown, and the returned flags decide what the
                // user sees.
                AnalyticsHelper.trackException(context,e);
            }
            return result;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return submit();
		}

		@Override
		protected void onPostExecute(Object _result) {
            handleResult((SubmitResult)_result);
		}

		protected void handleResult(final SubmitResult result) {
            try {
                // failed shows the failure screen plus a connection error, while pending alone
                // shows only the failure screen.
                if (result.failed) {
                    showResult(false);
                    FormActivity.this.showConnectionError();
                } else {
                    if (result.pending) {
                        showResult(false);
                    } else {
                        showResult(true);
                    }
                }
            }catch (Exception e){
                // A failure while building the result screen falls back to the lookup error.
                FormActivity.this.showLookupError();
                AnalyticsHelper.trackException(context,e);
            }
		}
	}

	/**
	 * Always fetches the form from the network. loadFromCache returns false, and fetchRemote
	 * stores the JsonElement fetched for selectedSlug in data.data, which onDataLoaded casts back.
	 */
	class FormLoader extends FetchTask {
		public FormLoader(Context context) {
			super(context);
		}

		@Override
		protected boolean loadFromCache(FetchResult data) {
			return false;
		}

		@Override
		protected void fetchRemote(FetchResult data) {
			data.data = new JsonFetcher(context).getJson(selectedSlug);
		}
	}

	/**
	 * Maps each field's key to its value and saves name, email, phone and address in default
	 * shared preferences, where fillDefaults finds them for the next form.
	 */
	private HashMap <String,Object> collectValues(ArrayList <JsonObject> fields) {
		HashMap <String,Object> values = new HashMap <String,Object>();

		for(JsonObject fieldObj : fields) {
			String key = fieldObj.getAsJsonPrimitive(keyKey).getAsString();
			String value = null;
			// A field whose value is empty is skipped entirely. A field with no value property is
			// kept, and its key maps to null.
			if(fieldObj.has(valueKey)) {
				value = fieldObj.getAsJsonPrimitive(valueKey).getAsString();
				if (!AppUtils.isNotEmpty(value)) {
					continue;
				}
			}

			// Example: {key: "phone", value: "555"} saves pref_form_phone as "555" and maps phone
			// to "555". A null value passed to putString clears that saved preference.
			if(nameKey.equals(key)) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_form_name", value).apply();
			}else if(emailKey.equals(key)) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_form_email", value).apply();
			}else if(phoneKey.equals(key)) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_form_phone", value).apply();
			}else if(addressKey.equals(key)) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pref_form_address", value).apply();
			}
			values.put(key, value);
		}
		return values;
	}

	/**
	 * Prefills fields in place before the form is shown. Name, email, phone and address get a
	 * value only when the field has none: first the saved preference, then, for name and email
	 * only, the signed-in user's display name or email.
	 */
	private void fillDefaults(ArrayList <JsonObject> fields) {
		for(JsonObject fieldObj : fields) {
			String key = fieldObj.getAsJsonPrimitive(keyKey).getAsString();
			String value = null;
			String text = null;

			if(nameKey.equals(key)) {
				if(!fieldObj.has(valueKey)) {
					value = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_form_name", null);
					if (value == null && AuthManager.getCurrentUser() != null) {
						value = AuthManager.getCurrentUser().getDisplayName();
					}
				}
			}else if(emailKey.equals(key)) {
				if(!fieldObj.has(valueKey)) {
					value = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_form_email", null);
					if (value == null && AuthManager.getCurrentUser() != null) {
						value = AuthManager.getCurrentUser().getEmail();
					}
				}
			}else if(phoneKey.equals(key)) {
				if(!fieldObj.has(valueKey)) {
					value = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_form_phone", null);
				}
			}else if(addressKey.equals(key)) {
				if(!fieldObj.has(valueKey)) {
					value = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_form_address", null);
				}
			}else if(itemsOrderedKey.equals(key)) {
				value = (String) selectedItem.get("cart_items");
				if(!AppUtils.isNotEmpty(value)){
					value = hideValue;
				}
			}

			// Null or empty values leave the field unchanged.
			if(AppUtils.isNotEmpty(value)){
				fieldObj.addProperty(valueKey, value);
				if(hideValue.equals(value)){
					fieldObj.remove(keyKey);
				}
			}
			if(AppUtils.isNotEmpty(text)){
				fieldObj.addProperty(textKey, text);
			}
		}
	}

	/**
	 * Reads the "aa" block: dst picks the targets and ids, msg_s and msg_f set the result
	 * messages, and hidden adds fixed values. Throws AppException when aa is missing, when a
	 * placeholder cannot be filled, or when neither target remains.
	 */
	private void parseConfig(final JsonObject formObj) {
		JsonObject aaObj = formObj.getAsJsonObject("aa");
		if (aaObj == null) {
			throw new AppException("configuration not available");
		}
        JsonObject dstObj = aaObj.getAsJsonObject("dst");
        if (dstObj != null) {
            JsonPrimitive nitemPrim = dstObj.getAsJsonPrimitive("nitem");
            if (nitemPrim != null) {
                newItem = nitemPrim.getAsBoolean();
            }
            JsonPrimitive idPrim = dstObj.getAsJsonPrimitive("id");
            if (idPrim != null) {
                formId = idPrim.getAsString();
            } else {
                // Without dst.id, the selected item's id is used. It may be null, which fails only
                // when an $id placeholder needs it.
                formId = (String) selectedItem.get("id");
            }
            JsonPrimitive rtdPrim = dstObj.getAsJsonPrimitive("rtd");
            if (rtdPrim != null) {
                rtdPath = rtdPrim.getAsString();
                if (AppUtils.isNotEmpty(rtdPath)) {
                    String gid = null;
                    // Placeholders are replaced in the order $gid, $uid, $id. Example:
                    // "groups/$gid/forms/$id" with gid "g1" and formId "42" becomes
                    // "groups/g1/forms/42". The '$' is escaped because replaceAll takes a regex.
                    if (rtdPath.contains("$gid")) {
                        gid = AppManager.getPrefs().getCloudSession().selectedKey;
                        if (!AppUtils.isNotEmpty(gid)) {
                            throw new AppException("gid not available");
                        }
                        rtdPath = rtdPath.replaceAll("\\$gid", gid);
                    }

                    String uid = null;
                    if (rtdPath.contains("$uid")) {
                        uid = AuthManager.getCurrentUser() != null ? AuthManager.getCurrentUser().getUid() : null;
                        if (!AppUtils.isNotEmpty(uid)) {
                            throw new AppException("uid not available");
                        }
                        rtdPath = rtdPath.replaceAll("\\$uid", uid);
                    }

                    String id = null;
                    if (rtdPath.contains("$id")) {
                        id = formId;
                        if (!AppUtils.isNotEmpty(id)) {
                            throw new AppException("id not available");
                        }
                        rtdPath = rtdPath.replaceAll("\\$id", id);
                    }
                } else {
                    // An empty rtd counts as absent.
                    rtdPath = null;
                }
            }
            JsonPrimitive cldPrim = dstObj.getAsJsonPrimitive("cld");
            if (cldPrim != null) {
                cldUrl = cldPrim.getAsString();
                if (AppUtils.isNotEmpty(cldUrl)) {
                    String id = null;
                    if (cldUrl.contains("$id")) {
                        id = formId;
                        if (!AppUtils.isNotEmpty(id)) {
                            throw new AppException("id not available");
                        }
                        cldUrl = cldUrl.replaceAll("\\$id", id);
                    }
                } else {
                    cldUrl = null;
                }
            }
        }

		if(!AppUtils.isNotEmpty(rtdPath) && !AppUtils.isNotEmpty(cldUrl)) {
			throw new AppException("rtd or cld is mandatory");
		}
		JsonPrimitive messageSuccessPrim = aaObj.getAsJsonPrimitive("msg_s");
		if(messageSuccessPrim!=null) {
			successMessage = messageSuccessPrim.getAsString();
		}
		JsonPrimitive messageFailurePrim = aaObj.getAsJsonPrimitive("msg_f");
		if(messageFailurePrim!=null) {
			failureMessage = messageFailurePrim.getAsString();
		}

        JsonObject hiddenObj = aaObj.getAsJsonObject("hidden");
        if (hiddenObj != null) {
            // Each primitive entry is stored under its key as a string and merged over the user's
            // values at submit time.
            for (Map.Entry<String, JsonElement> entry : hiddenObj.entrySet()) {
                JsonPrimitive mapPrim = entry.getValue().getAsJsonPrimitive();
                if (mapPrim != null){
                    if (hiddenFields == null){
                        hiddenFields = new HashMap <String,Object>();
                    }
                    hiddenFields.put(entry.getKey(), mapPrim.getAsString());
                }
            }
        }
    }

	/**
	 * Collects, in document order, every object with a "key" inside the "fields" array of a
	 * top-level object member. Nested sections are not searched. Each fields entry must be an
	 * object, because getAsJsonObject is called on it.
	 */
	private ArrayList<JsonObject> extractFields(final JsonObject formObj) {
		ArrayList <JsonObject> fields = new ArrayList <JsonObject>();
		for (Map.Entry<String, JsonElement> entry : formObj.entrySet()) {
			JsonElement item = entry.getValue();
			if (item.isJsonObject()) {
				JsonObject sectionObj = item.getAsJsonObject();
				if(sectionObj.has(fieldsKey)){
					JsonArray fieldsArr = sectionObj.getAsJsonArray(fieldsKey);
					for (JsonElement field : fieldsArr) {
						JsonObject fieldObj = field.getAsJsonObject();
						if (fieldObj.has(keyKey)) {
							fields.add(fieldObj);
						}
					}
				}
			}
		}
		return fields;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.global, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Refreshes the cart menu item each time the menu is prepared.
		ContentUtils.updateCartVisibility(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		try{
			// Shared menu handling goes first. If it throws AppException, the error is reported
			// and the default handling still runs.
			result = ContentUtils.handleMenuItem(item, this);
			if(!result){
				result = super.onOptionsItemSelected(item);
			}
		}catch (AppException e){
			ErrorHandler.getInstance().handleError(e);
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
