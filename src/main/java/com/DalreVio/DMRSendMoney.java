/*
 * Fragment for a money-transfer form that sends a "dmrsendmoney" request. On creation it shows a
 * blocking dialog and runs a chain of steps: fetchBankList loads banks on a worker thread,
 * setBankSpinner fills the bank spinner on the UI thread and then loads saved beneficiaries, and
 * setBenificarypinner builds the beneficiary list and closes the dialog. Typing an account number
 * filters that list, and tapping an entry fills the form. Transfer validates the fields, sends the
 * request from a worker thread, and on success refreshes the balance and clears the form through
 * setValue. Replies and errors all pass through showToast, which displays messages tagged "Toast"
 * and logs the rest.
 */
package com.DalreVio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRSendMoney extends Fragment {
	ImageView norecord;
	RelativeLayout aclayout;
	EditText ac, reac, recnm, amount,senmob;
	CheckBox addBeneficiary;
	Spinner bnknm, trantype;
	Button transfer, reset;
	SharedPreferences settings;
	private Dialog dialog;
	ListView listac;
	ListViewAdapter adapter;
	ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> account = new ArrayList<String>();
	ArrayList<String> bank = new ArrayList<String>();
	ArrayList<String> bankFromApi = new ArrayList<String>();
	ArrayList<String> bankCodeFromApi=new ArrayList<String>();
	ArrayList<String> bankAcLengthFromApi=new ArrayList<String>();
	ArrayList<String> transferType = new ArrayList<String>();
	/**
	 * Required account-number length: 16 while no bank is chosen, otherwise the chosen bank's
	 * AccountLength. It drives the input filters, the exact-length check on transfer and when the
	 * suggestion list hides.
	 */
	int maxLength=16;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dmrsendmoney, container,
				false);

	
		
		ac = (EditText) rootView.findViewById(R.id.acnum);
		reac = (EditText) rootView.findViewById(R.id.reacnum);
		recnm = (EditText) rootView.findViewById(R.id.recname);
		bnknm = (Spinner) rootView.findViewById(R.id.bank_spinner);
		trantype = (Spinner) rootView.findViewById(R.id.type_spinner);
		amount = (EditText) rootView.findViewById(R.id.amount);
		senmob=(EditText)rootView.findViewById(R.id.sendermob);
		aclayout = (RelativeLayout) rootView.findViewById(R.id.rl);
		addBeneficiary = (CheckBox) rootView.findViewById(R.id.addbenefi);
		listac = (ListView) rootView.findViewById(R.id.acoountlist);
		transfer = (Button) rootView.findViewById(R.id.proceesstrans);
		reset = (Button) rootView.findViewById(R.id.reset);
		adapter = new ListViewAdapter(getActivity(), arraylist);

		settings = getActivity().getSharedPreferences(
				getString(R.string.sharedlogin), Context.MODE_PRIVATE);
	
		// The dialog stays up until setBenificarypinner finishes the startup chain or a failed
		// reply or exception in one of the fetches dismisses it; it is not cancelable, so the user
		// cannot skip the loading.
		dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
		dialog.show();
		
		fetchBankList();
		
		transferType.add("IMPS");
		CustemAdepterSpinner customSpinnerAdapter = new CustemAdepterSpinner(getActivity(),transferType);	
		trantype.setAdapter(customSpinnerAdapter);
		// Bank lists hold a placeholder at index 0, so spinner position i maps straight to
		// bankCodeFromApi.get(i) and bankAcLengthFromApi.get(i).
		bnknm.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					maxLength = Integer.parseInt(bankAcLengthFromApi.get(position).toString());
					showToast("selected MaxLength"+maxLength);
					// Both account fields get the same length cap; for a bank with AccountLength
					// 11 neither field accepts a twelfth character, and transfer then demands
					// exactly 11.
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ac.setFilters(FilterArray);
					reac.setFilters(FilterArray);
					
				} else {
					maxLength =16;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					ac.setFilters(FilterArray);
					reac.setFilters(FilterArray);
			
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		// Clears every field and returns maxLength to 16 so the length check matches the
		// placeholder bank at position 0.
		reset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ac.setText("");
				reac.setText("");
				recnm.setText("");
				trantype.setSelection(0);
				bnknm.setSelection(0);
				amount.setText("");
				senmob.setText("");
				addBeneficiary.setChecked(false);
				maxLength=16;
			
			}
		});

		transfer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Checks run in order and only the first failing one shows a message; nothing is
				// sent unless all pass. The account must be exactly maxLength long, so with no
				// bank chosen a 16-character number is needed before the bank check is reached.
				if(ac.getText().toString().length()!=maxLength)
				{
					
					Toast.makeText(getActivity(), "Enter Valid Account Number", Toast.LENGTH_SHORT).show();
					
				}
				
				else if(reac.getText().toString().length()==0)
				{
					Toast.makeText(getActivity(), "Re-Enter Account Number", Toast.LENGTH_SHORT).show();
				}
				else if(!ac.getText().toString().equals(reac.getText().toString()))
				{
					Toast.makeText(getActivity(), "Both Account Number Must be same", Toast.LENGTH_SHORT).show();
				}
			
				else if(recnm.getText().toString().equals(""))
				{
					Toast.makeText(getActivity(), "Enter receiver name", Toast.LENGTH_SHORT).show();
						
				}
				
				else if(bnknm.getSelectedItemPosition()==0){
					Toast.makeText(getActivity(), "Please Select Bank", Toast.LENGTH_SHORT).show();
					
				}
				else if(amount.getText().toString().trim().length()==0){
					Toast.makeText(getActivity(), "Enter valid amount", Toast.LENGTH_SHORT).show();
				}
			
				else if(senmob.getText().toString().length()!=10)
				{
					Toast.makeText(getActivity(), "Enter valid sender number", Toast.LENGTH_SHORT).show();
				}
			
				else{
				
					String devip = settings.getString("devip", "").toString();
					String devid = settings.getString("devid", "").toString();
					String mcode = settings.getString("mcode", "").toString();
					final ArrayList<String> key = new ArrayList<String>();
					ArrayList<String> data = new ArrayList<String>();
					
					String urll =getString(R.string.domain_name);
					String addben;
					// The checkbox becomes "1" or "0" and is sent under the key "addsender".
					if(addBeneficiary.isChecked())
					{
						addben="1";
					}
					else{
						addben="0";
					}
					
					
					// Each entry in data lines up with the key at the same position in the key
					// list built below; the first two entries are the server URL and the operation
					// name.
					data.add(urll);
					data.add("dmrsendmoney");
					data.add(mcode);
					data.add(devid);
					data.add(devip);
					data.add(trantype.getSelectedItem().toString());
					data.add(ac.getText().toString());
					data.add(senmob.getText().toString());
					// Works because bankCodeFromApi carries the same placeholder at index 0 as the
					// spinner's list, and the bank check above guarantees a position above 0.
					data.add(bankCodeFromApi.get(bnknm.getSelectedItemPosition()));
					data.add(recnm.getText().toString());
					data.add(amount.getText().toString());
					data.add(addben);
					

					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("ttype");
					key.add("accno");
					key.add("smobno");
					key.add("bankcode");
					key.add("sname");
					key.add("amount");
					key.add("addsender");
					
					
					System.out.print("key=" + key + "\n data=" + data);
					dialog.show();
					// The request runs on a plain thread and waits on GetResponce's result there,
					// so the UI thread is never held while the reply arrives.
					new Thread() {
						public void run() {
							GetResponce as = new GetResponce(getActivity(), key, data);
							try {
								// The raw reply goes to showToast, which only logs it unless it
								// contains the word "Toast".
								String res = as.execute().get().toString();
								showToast(res);

								JSONObject jObj = new JSONObject(res)
										.getJSONArray("dmrsendmoney")
										.getJSONObject(0);
								// Success is any ResponseCode containing "1", so "1" and "10" both
								// count.
								if (jObj.getString("ResponseCode").contains("1")) {
									setValue();
									showToast("Toast " + jObj.getString("ResponseStatus"));
									dialog.dismiss();
									

								} else {
									dialog.dismiss();
									// This status means the session is no longer valid, so the
									// user is sent back to Login.
									if (jObj.getString("ResponseStatus").contains(
											"Your account not active")) {
										showToast("Toast Other Device Is Logged Please Login Again !!");
										startActivity(new Intent(
												getActivity(), Login.class));
									} else {
										showToast("Toast "
												+ jObj.getString("ResponseStatus"));
									}
								}
							} catch (InterruptedException e) {
								dialog.dismiss();
								showToast("Toast InterruptedException");
							} catch (ExecutionException e) {
								dialog.dismiss();
								showToast("Toast ExecutionException");
							} catch (JSONException e) {

								// A malformed reply prints a stack trace and closes the dialog.
								e.printStackTrace();
								dialog.dismiss();
								showToast("Toast JSONException");
							}
						}
					}.start();
					
				}
			}
		});

		// Suggestions show only while the number is partly typed: empty or full-length text hides
		// them. With maxLength 16, typing "1234" shows beneficiaries whose account starts with
		// "1234".
		ac.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				
				if (ac.getText().toString().length() == maxLength
						|| ac.getText().toString().length() == 0
						|| ac.getText().toString().equals("")) {

					aclayout.setVisibility(View.GONE);

				} else {
					aclayout.setVisibility(View.VISIBLE);
					// Capture Text in EditText
					String text = ac.getText().toString()
							.toLowerCase(Locale.getDefault());
					adapter.filter(text);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

		});

		return rootView;
	}

	/**
	 * Sends the "dmrbanklist" request with only the common fields (URL, operation, mcode, device
	 * id, login IP) read from the login preferences.
	 */
	private void fetchBankList() {

		
		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();
		String mcode = settings.getString("mcode", "").toString();
		final ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		String urll = getString(R.string.domain_name);

		data.add(urll);
		data.add("dmrbanklist");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		

		new Thread() {
			public void run() {
				GetResponce as = new GetResponce(getActivity(), key,
						data);
				try {
					String res = as.execute().get().toString();
					showToast(res);
					JSONArray jsonarray = new JSONObject(res)
							.getJSONArray("dmrbanklist");

					// The first element carries ResponseCode and ResponseStatus; the loop below
					// still starts at 0, so that element is also read as a bank.
					JSONObject jObj = jsonarray.getJSONObject(0); // first
																	// object

					if (jObj.getString("ResponseCode").contains("1")) {

						// Clearing before refilling keeps a repeat fetch from duplicating banks
						// and keeps the three lists the same length.
						if (!bankFromApi.isEmpty()) {
							bankFromApi.clear();
							bankCodeFromApi.clear();
							bankAcLengthFromApi.clear();
						}
						// Placeholders take index 0 in all three lists so indexes match the
						// spinner, whose first row is the "Select Bank" prompt.
						bankFromApi.add("Select Bank");
						bankCodeFromApi.add("Select Bank Code");
						bankAcLengthFromApi.add("Select Bank Length");
						
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							bankFromApi.add(jsonobject
									.getString("BankName"));
							bankCodeFromApi.add(jsonobject.getString("BankCode"));
							bankAcLengthFromApi.add(jsonobject.getString("AccountLength"));
						}
						// Next link of the startup chain; the dialog stays open until the
						// beneficiary list is in place.
						setBankSpinner();

					} else {
						dialog.dismiss();
						if (jObj.getString("ResponseStatus").contains(
								"Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getActivity(), Login.class));
						} else {
							showToast("Toast "
									+ jObj.getString("ResponseStatus"));
						}
					}
				} catch (InterruptedException e) {
					dialog.dismiss();
					showToast("Toast InterruptedException");
				} catch (ExecutionException e) {
					dialog.dismiss();
					showToast("Toast ExecutionException");
				} catch (JSONException e) {

					e.printStackTrace();
					dialog.dismiss();
					showToast("Toast JSONException");
				}
			}
		}.start();
	}
	/**
	 * Sets the spinner adapter on the UI thread, as views must be touched there, then starts the
	 * "dmrbeneficiarylist" fetch on another worker thread.
	 */
	public void setBankSpinner() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				CustemAdepterSpinner customSpinnerAdapter = new CustemAdepterSpinner(
						getActivity(), bankFromApi);

				bnknm.setAdapter(customSpinnerAdapter);

				String devip = settings.getString("devip", "").toString();
				String devid = settings.getString("devid", "").toString();
				String mcode = settings.getString("mcode", "").toString();
				final ArrayList<String> key = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				String urll = getString(R.string.domain_name);

				data.add(urll);
				data.add("dmrbeneficiarylist");
				data.add(mcode);
				data.add(devid);
				data.add(devip);
				

				key.add("url");
				key.add("OPERATIONNAME");
				key.add("mcode");
				key.add("deviceid");
				key.add("loginip");

				new Thread() {
					public void run() {
						GetResponce as = new GetResponce(getActivity(), key,
								data);
						try {
							String res = as.execute().get().toString();
							showToast(res);
							JSONArray jsonarray = new JSONObject(res)
									.getJSONArray("dmrbeneficiarylist");

							JSONObject jObj = jsonarray.getJSONObject(0); // first
																			// object

							if (jObj.getString("ResponseCode").contains("1")) {

								
								// The three beneficiary lists are cleared together and filled in
								// the same loop, so index i in each describes the same
								// beneficiary.
								name.clear();
								bank.clear();
								account.clear();
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									name.add(jsonobject
											.getString("ReceiverName"));
									bank.add(jsonobject.getString("BankName"));
									account.add(jsonobject.getString("ReceiverAccountNo"));
								}
								setBenificarypinner();

							} else {
								dialog.dismiss();
								if (jObj.getString("ResponseStatus").contains(
										"Your account not active")) {
									showToast("Toast Other Device Is Logged Please Login Again !!");
									startActivity(new Intent(getActivity(), Login.class));
								} else {
									showToast("Toast "
											+ jObj.getString("ResponseStatus"));
								}
							}
						} catch (InterruptedException e) {
							dialog.dismiss();
							showToast("Toast InterruptedException");
						} catch (ExecutionException e) {
							dialog.dismiss();
							showToast("Toast ExecutionException");
						} catch (JSONException e) {

							e.printStackTrace();
							dialog.dismiss();
							showToast("Toast JSONException");
						}
					}
				}.start();

			}
		});

	}
	
	/**
	 * Called after a successful transfer; refreshes the balance through Balance and clears the
	 * form the same way the reset button does, on the UI thread.
	 */
	private void setValue() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Balance bal=new Balance(getActivity());
				bal.refresh();
				ac.setText("");
				reac.setText("");
				recnm.setText("");
				trantype.setSelection(0);
				bnknm.setSelection(0);
				amount.setText("");
				senmob.setText("");
				addBeneficiary.setChecked(false);
				maxLength=16;
			}
		});
	}

	/**
	 * Rebuilds arraylist from the parallel name, account and bank lists, then makes a new adapter.
	 * A new one is needed because the adapter copies its list when built, and the one made in
	 * onCreateView copied an empty list.
	 */
	public void setBenificarypinner() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
						

				arraylist.clear();
				for (int i = 0; i < name.size(); i++) {
					RechargeData wp = new RechargeData(name.get(i),account.get(i), bank.get(i));
					arraylist.add(wp);
				}

				adapter = new ListViewAdapter(getActivity(), arraylist);
				listac.setAdapter(adapter);
				// End of the startup chain, so the loading dialog closes here.
				dialog.dismiss();
			}
		});

	}

	/**
	 * Posts to the UI thread so the worker threads above can call it directly.
	 */
	public void showToast(final String toast) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				// Messages tagged "Toast" are shown without the tag, everything else is only logged
				if(toast.contains("Toast"))
				{
					// Text from the first space onward is shown, so "Toast Invalid amount"
					// displays " Invalid amount" with its leading space.
					String msg=toast.substring(toast.indexOf(' '));
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
					.show();
				}
				else{
					Log.d("result", toast);
				}

				

			}
		});

	}

	/**
	 * One saved beneficiary; note the constructor takes name, account, bank in that order.
	 */
	public class RechargeData {
		private String name, bank, acount;

		public RechargeData(String name, String account, String bank) {

			this.name = name;
			this.bank = bank;
			this.acount = account;
		}

		public String getBank() {
			return this.bank;
		}

		public String getName() {
			return this.name;
		}

		public String getAcount() {

			return this.acount;

		}

	}

	/**
	 * Shows datalist, which is the same list object the fragment passes in, and filters it in
	 * place against arraylist, a copy of the entries taken at construction.
	 */
	class ListViewAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater inflater;
		private List<RechargeData> datalist = null;
		private ArrayList<RechargeData> arraylist;

		public ListViewAdapter(Context context,
				List<RechargeData> worldpopulationlist) {
			mContext = context;
			this.datalist = worldpopulationlist;
			inflater = LayoutInflater.from(mContext);
			this.arraylist = new ArrayList<RechargeData>();
			this.arraylist.addAll(worldpopulationlist);
		}

		public class ViewHolder {
			TextView name, acno, bnkname;
			LinearLayout linearLayout;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public RechargeData getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			// A new row is inflated on every call and the passed-in view is not reused, so the
			// holder set as tag is never read back.
			final ViewHolder holder = new ViewHolder();

			view = inflater.inflate(R.layout.beneficiarylistlayout, null);

			holder.name = (TextView) view.findViewById(R.id.etname);
			holder.bnkname = (TextView) view.findViewById(R.id.etacno);
			holder.acno = (TextView) view.findViewById(R.id.tvacno);
			holder.linearLayout = (LinearLayout) view
					.findViewById(R.id.layoutsearchlistitem);

			view.setTag(holder);

			holder.name.setText(datalist.get(position).getName());
			holder.bnkname.setText(datalist.get(position).getBank());
			holder.acno.setText(datalist.get(position).getAcount());

			// Tapping a row chooses the spinner entry whose bank name matches exactly, leaving the
			// spinner unchanged if none does, then copies the account into both account fields and
			// the name into the receiver field.
			holder.linearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String selectedBank=datalist.get(position).getBank();
					String selectedAc=datalist.get(position).getAcount();
					String selecteName=datalist.get(position).getName();
					
					for(int i=0;i<bankFromApi.size();i++)
					{
						if(bankFromApi.get(i).equals(selectedBank))
						{
							bnknm.setSelection(i);
							break;
						}
					}
				
					// Contains no "Toast" tag, so showToast only logs it.
					showToast("Position"+position+"selectedBank"+selectedBank+"Selected Name"+selecteName+"Selected Ac"+selectedAc);
					ac.setText(selectedAc);
					reac.setText(selectedAc);
					recnm.setText(selecteName);
					
					// Hidden explicitly, since setting the account text above can show the list
					// again when its length differs from maxLength.
					aclayout.setVisibility(View.GONE);
					amount.requestFocus();
				}
			});

			return view;
		}

		/**
		 * An empty query restores every entry; otherwise only accounts starting with the query are
		 * kept. The list area shows only when something matches. As datalist is the fragment's
		 * arraylist, filtering also shrinks that list, while the copy keeps the full set for later
		 * queries.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			datalist.clear();
			if (charText.length() == 0) {
				if (arraylist.size() == 0) {
					aclayout.setVisibility(View.GONE);
				} else {
					aclayout.setVisibility(View.VISIBLE);
				}

				datalist.addAll(arraylist);
			} else {
				for (RechargeData wp : arraylist) {
					if (wp.getAcount()
							.toLowerCase(Locale.getDefault())
							.startsWith(charText)) {

						datalist.add(wp);
					}
				}
				if (datalist.size() == 0) {
					aclayout.setVisibility(View.GONE);
				} else {
					aclayout.setVisibility(View.VISIBLE);
				}
			}
			notifyDataSetChanged();
		}

	}

}
