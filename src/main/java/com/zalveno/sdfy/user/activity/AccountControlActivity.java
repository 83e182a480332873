/*
 * Lists the accounts kept in the local database and lets the user switch to, delete or add one.
 * Tapping a row whose checkbox is unchecked sends a login request with that user's stored name and
 * password. handleResult then parses the reply. On success it records the login state and expiry
 * in the app object, saves the reply and credentials to shared preferences, and reloads the list.
 * A long-press menu deletes an account, and the footer opens LoginActivity and closes this screen.
 */
package com.zalveno.sdfy.user.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.dialog.ProgressBar;
import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.common.util.DataBaseTool;
import com.zalveno.sdfy.common.util.Encrpt;
import com.zalveno.sdfy.common.util.GsonTool;
import com.zalveno.sdfy.common.util.HttpTool;
import com.zalveno.sdfy.common.util.PhoneService;
import com.zalveno.sdfy.common.util.RedirectActivity;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.ToastTool;
import com.zalveno.sdfy.common.util.Tools;
import com.zalveno.sdfy.common.view.CustomListView;
import com.zalveno.sdfy.main.activity.TabActivity;
import com.zalveno.sdfy.user.adapter.AccountControlAdapter;
import com.zalveno.sdfy.user.model.UrlParam;
import com.zalveno.sdfy.user.model.User;

import java.util.Date;
import java.util.List;

public class AccountControlActivity extends SuperActionBarActivity implements
		AdapterView.OnItemClickListener {
	private CustomListView customlistview;
	private AccountControlAdapter adapter;
	/**
	 * The adapter is built on this same list, so removing an entry and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<User> users;
	@Override
	public int getLayoutId() {
		return R.layout.customlistview;
	}
	
	@Override
	public void createView(int resId) {
		super.createView(resId);
		// pb must exist before onItemClick shows its dialog.
		pb = new ProgressBar(this, ProgressDialog.STYLE_SPINNER);
		title.setText(R.string.account_control);
		customlistview=(CustomListView)findViewById(R.id.customlistview);
		// The footer is inflated with the list as its parent but not attached, so its layout
		// params resolve while addFooterView does the attaching.
		View view=PhoneService.getLayoutInflaterService(this).inflate(R.layout.account_add_textview,customlistview,false);
		customlistview.addFooterView(view);
		users=DataBaseTool.getInstance(this).findUsers();
		adapter=new AccountControlAdapter(this, users);
		customlistview.setAdapter(adapter);
		
	    // Registering this activity routes long-presses to onCreateContextMenu below.
	    customlistview.setOnCreateContextMenuListener(this);
	    customlistview.setOnItemClickListener(this);
	    

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(AccountControlActivity.this, LoginActivity.class);
				param.put("com.zalveno.sdfy.common.model.constant.classType", TabActivity.class);
				RedirectActivity.goForResult(AccountControlActivity.this,
						setBundle(param), Constant.LOGIN_REQUESTCODE);
				finish();
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	        // There is a single item with id 0, which onContextItemSelected matches to delete the
	        // account.
	        menu.add(0, 0, 0, "删除账号");
	}



	@Override
	public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // No header view is added, so the row index is used directly as an index into users.
        int position=menuInfo.position;
        switch(item.getItemId()){
            case 0:
                // The user is removed from users, then from the database by username, and then the
                // adapter is notified, so the screen, the list and storage stay in step.
                User user=users.remove(position);
                DataBaseTool.getInstance(this).deleteUser(user.getUsername());
                adapter.notifyDataSetChanged();
                
                break;
        }
		return super.onContextItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows with the account_islogin checkbox checked send nothing. Only unchecked rows start a
		// login request.
		CheckBox checkBox=(CheckBox)view.findViewById(R.id.account_islogin);
		if(!checkBox.isChecked()){
		UrlParam url=new UrlParam();
	    url.setAct("login");
	    url.setUserName(users.get(position).getUsername());
	    url.setPassword(users.get(position).getPassword());
    	pb.getProgressDialog().show();
    	httpTool = new HttpTool("https://api.service.example/v2/user/register",url.toMap());
		httpTool.get(handler);
		}

		
	}
	@Override
    public boolean handleResult(Object obj) {
    	getcApp().setCookie(Constant.COOKIE);
    	// A null parse shows the service-error toast. Code 10000 logs in, code 10021 shows the
    	// server's description, and any other code does nothing.
    	User user = GsonTool.fromJson(obj.toString(), User.class);
    	if(user!=null){
    		if("10000".equals(user.getCode())){
        		if(getcApp().isLogin()){}
        			getcApp().setLogin(true);
    			// The expiry adds expires_in seconds, times 1000, to the current milliseconds. For
    			// example, "7200" at time t gives t + 7,200,000. A non-numeric value makes
    			// Long.parseLong throw NumberFormatException.
    			getcApp().setOverTime(
    					new Date().getTime()
    							+ Long.parseLong(user.getExpires_in()) * 1000);
    			// The full reply and the password pass through Encrpt.encryptStr before storage,
    			// while the username and token are stored as returned.
    			SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.loginifo",
    					Encrpt.encryptStr(obj.toString()));
    			SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.username",
    					user.getRecJson().getUserName());// 保存登录用户名密码
    			SharedPreferencesTool.getEditor(this).putString("com.zalveno.sdfy.common.model.constant.password",
    					Encrpt.encryptStr(user.getRecJson().getPassword())).putString("token", user.getToken());
    			SharedPreferencesTool.getEditor(this).commit();
    			if(Tools.isNeedPush(this)){
    				
    			}
    			// Re-reading users and building a new adapter replaces the list reference, so
    			// later deletions and clicks index the fresh list.
    			users=DataBaseTool.getInstance(this).findUsers();
    			adapter=new AccountControlAdapter(this, users);
    	        customlistview.setAdapter(adapter);
    		}else if("10021".equals(user.getCode())){
    			ToastTool.show(this, user.getDescription());
    		}
    	}else{
    		ToastTool.show(this,R.string.service_erro);
    	}
		// Returns true for every reply, including failed parses and unhandled codes.
		return true;

    }

}
