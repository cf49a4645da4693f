/*
 * Shows the history for one phone number. The header photo, name and number come from the
 * StoreCallLog passed in the launching Intent under "calllogDetailKey". The list below holds every
 * entry DBHandlerCallLog returns for that number. onCreate wires the views first, then starts an
 * RxJava query that runs loadCallLog on an IO thread, filling the shared data and detailsAdapter
 * fields. The main-thread onComplete callback then hands that adapter to the RecyclerView. The
 * subscription is kept so onDestroy can cancel it.
 */
package com.renmevik.buraqvoip.calllog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.calllog.adapter.CallLogDetailsAdapter;
import com.renmevik.buraqvoip.calllog.db.DBHandlerCallLog;
import com.renmevik.buraqvoip.calllog.fragment.CallLogParentFragment;
import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CalllogDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView userPhoto;
    TextView userName;
    TextView userNumber;
    LinearLayout callLayout;
    RelativeLayout backButton;
    RecyclerView callDetailsList;

    /**
     * Built on the IO thread by loadCallLog and attached to the list only in onComplete; null
     * before the query finishes or if it throws.
     */
    CallLogDetailsAdapter detailsAdapter;

    StoreCallLog callLog;
    DBHandlerCallLog dbHandler;
    private ArrayList<StoreCallLog> data;
    /** The background query, disposed in onDestroy. */
    private Disposable callLogLoad;

    /**
     * Pops the top fragment off CallLogParentFragment's shared stack with a slide animation,
     * pausing it, then resuming and showing the one beneath; the stack must hold at least two
     * fragments or lastElement fails after the pop.
     */
    private void backPressed(){
        FragmentTransaction transaction = CallLogParentFragment.homeFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_enter,R.anim.slide_exit);
        CallLogParentFragment.homeFragmentStack.lastElement().onPause();
        transaction.remove(CallLogParentFragment.homeFragmentStack.pop());
        CallLogParentFragment.homeFragmentStack.lastElement().onResume();
        transaction.show(CallLogParentFragment.homeFragmentStack.lastElement());
        transaction.commit();
    }
    
    /////////Rx java
    Observable<String> callLogObservable(String number){
        // defer holds back loadCallLog until subscription, so the database query runs on the
        // subscribeOn scheduler; Observable.just alone would run it at once on the calling thread.
        return Observable.defer(()->Observable.just(loadCallLog(number)));
    }

    /**
     * A failed query is only printed, leaving detailsAdapter unchanged; the returned string is
     * ignored, since the observer acts only on completion.
     */
    public String loadCallLog(String number) {
        try {
            data = dbHandler.getLogByNumber(number);
            detailsAdapter = new CallLogDetailsAdapter(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public void loadCallLogUsingRx(String number) {
        // The query runs on the IO scheduler and the callbacks on the main thread, where the
        // RecyclerView must be touched.
        callLogLoad = callLogObservable(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        callDetailsList.setAdapter(detailsAdapter);

                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Only the back view's id is handled; clicks from any other view, such as userNumber, do
        // nothing.
        switch (view.getId()){
            case R.id.back:{
                finish();
                break;
            }
        }
    }


    

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHandler = new DBHandlerCallLog(this);
        setContentView(R.layout.fragment_calllog_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        backButton = (RelativeLayout) toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNumber = (TextView) findViewById(R.id.user_number);
        callLayout = (LinearLayout) findViewById(R.id.callLay);
        callDetailsList = (RecyclerView) findViewById(R.id.listView);
        
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        callDetailsList.setLayoutManager(manager);
        callDetailsList.setHasFixedSize(true);
        callDetailsList.setClipToPadding(true);

        // detailsAdapter is still null here; the filled adapter arrives in onComplete.
        callDetailsList.setAdapter(detailsAdapter);
        userNumber.setOnClickListener(this);
        // The Intent must carry this extra, as CallLogAdapter's row tap provides; without extras
        // this line throws.
        callLog = (StoreCallLog)getIntent().getExtras().getSerializable("calllogDetailKey");

        if (!TextUtils.isEmpty(callLog.getImageUri())) {
            Picasso.with(this)
                    .load(callLog.getImageUri())
                    .into(userPhoto);
        } else {
            userPhoto.setImageResource(R.drawable.ic_empty_image);
        }

        userName.setText(callLog.getName());
        userNumber.setText(callLog.getNumber());

        // Started last so callDetailsList is set up before onComplete assigns the adapter.
        loadCallLogUsingRx(callLog.getNumber());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending onComplete from touching this destroyed activity's list.
        callLogLoad.dispose();
    }
}
