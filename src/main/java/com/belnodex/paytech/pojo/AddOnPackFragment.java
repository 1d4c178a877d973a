/*
 * Shows the add-on packs for a DTH operator in a list. onCreateView inflates the layout and hands
 * it to bindViews. bindViews finds the views, reads the operator from the fragment arguments and
 * starts CallWebService, then sets the layout manager. CallWebService sends the stored user name
 * and password with the operator to getDTHPlan through Retrofit. Its callback later hides the
 * progress indicators and either attaches a DTHRechargeAddOnPack_RecyclerAdapter over the returned
 * packs or puts a message in the empty view.
 */
package com.belnodex.paytech.pojo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnodex.paytech.R;
import com.belnodex.paytech.adapter.plan.DTHRechargeAddOnPack_RecyclerAdapter;
import com.belnodex.paytech.helper.CustomProgressDialog;
import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.pojo.plans.PlansDatum;
import com.belnodex.paytech.utils.ApiServiceGenerator;
import com.belnodex.paytech.utils.ApplicationConstant;
import com.belnodex.paytech.utils.RestServiceRechargePlans;
import com.belnodex.paytech.utils.ServiceCallApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOnPackFragment extends Fragment {
	ServiceCallApi service;
	Context mContext;
	private ProgressBar mRegistrationProgressBar;
	private TextView mEmpty_view;
	private TextView mPlanNotes;
	PrefUtils prefs;
	private RecyclerView mMy_recycler_view;
	
	private LinearLayoutManager mLayoutManager;
	
	DTHRechargeAddOnPack_RecyclerAdapter dthRechargePlansRecyclerAdapter;

	RestServiceRechargePlans restServiceRechargePlans = new RestServiceRechargePlans();

	/**
	 * Replaced as a whole by the list from the response. It starts as an empty list, so it is
	 * never null before a reply arrives.
	 */
	private List<PlansDatum> data = new ArrayList<PlansDatum>();

	public AddOnPackFragment() {
		// requires empty constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_history, container, false);
		bindViews(rootView);
		return rootView;
	}

	private void bindViews(View rootView) {
		// mContext is set here and used by CallWebService and its callback for preferences and the
		// adapter, so it must be assigned before the request starts.
		mContext = getActivity();
		
		mMy_recycler_view = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
		mRegistrationProgressBar = (ProgressBar) rootView.findViewById(R.id.registrationProgressBar);
		mEmpty_view = (TextView) rootView.findViewById(R.id.empty_view);
		
		// The fragment arguments must be present, otherwise this call throws. If the "operator"
		// key is missing, null is passed on to the request.
		String  operator = getArguments().getString("operator");
		
		// The request is enqueued asynchronously, so its callback runs after bindViews returns. By
		// then the layout manager set below is already in place when the adapter is attached.
		CallWebService(operator);
		mPlanNotes = (TextView) rootView.findViewById(R.id.planNotes);
		mPlanNotes.setVisibility(View.VISIBLE);
		mPlanNotes.setText(Html.fromHtml(getActivity().getResources().getString(R.string.rechargePlanNotes)));
		    
		mLayoutManager = new LinearLayoutManager(getActivity());
		mMy_recycler_view.setLayoutManager(mLayoutManager);
	

	}
	
	private void CallWebService(String operator) {

		ApplicationConstant.hideKeypad(getActivity());

		final ProgressDialog progressDialog = 	CustomProgressDialog.ctor(mContext);
		progressDialog.show();
		
		ApplicationConstant.hideKeypad(getActivity());
		
		service = ApiServiceGenerator.createService(ServiceCallApi.class);

		// Credentials are read from PrefUtils under the keys userName and password and fall back
		// to the given default when absent. The operator from the arguments is the third
		// parameter.
		Call<DthPlanResponse> result = service.getDTHPlan(PrefUtils.getFromPrefs(mContext, "userName", ""),
				PrefUtils.getFromPrefs(mContext, "password", ""),operator);

		result.enqueue(new Callback<DthPlanResponse>() {

			@Override
			public void onResponse(Call<DthPlanResponse> call, Response<DthPlanResponse> response) {

				mRegistrationProgressBar.setVisibility(View.GONE);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// There are three outcomes. A body with add-on packs fills the list, a body whose
				// add-on pack list is null shows the text Null, and a missing body shows Record
				// Not Found. The dialog is dismissed before this branch and again after it; the
				// isShowing check makes the repeat a no-op.
				if (response != null) {
					DthPlanResponse MyResult = response.body();
					System.out.println("  : " + MyResult);
					
					if (MyResult != null)
					{
						if(MyResult.getRecords().getAdd_On_Pack()==null){
							
							mEmpty_view.setVisibility(View.VISIBLE);
							mEmpty_view.setText("Null");
						} else {
							data = MyResult.getRecords().getAdd_On_Pack();
							// A new adapter is built for each response over the returned list, so
							// a repeated request replaces the rows instead of adding to them.
							dthRechargePlansRecyclerAdapter = new DTHRechargeAddOnPack_RecyclerAdapter(mContext, data);
							mMy_recycler_view.setAdapter(dthRechargePlansRecyclerAdapter);
						}
							
					}
					else {
						mEmpty_view.setVisibility(View.VISIBLE);
						
						mEmpty_view.setText("Record Not Found");
						
					}
						
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				} else {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

				}
			}

			// On failure the dialog closes, the progress bar hides and the empty view shows
			// "Record Not Found".
			@Override
			public void onFailure(Call<DthPlanResponse> call, Throwable t) {
				mRegistrationProgressBar.setVisibility(View.GONE);
				mEmpty_view.setVisibility(View.VISIBLE);
				mEmpty_view.setText("Record Not Found");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

	}

}
