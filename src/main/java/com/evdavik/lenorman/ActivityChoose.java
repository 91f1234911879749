/*
 * Lets the user pick a divination sphere from a spinner and a spread from a three-column grid,
 * then opens the reading. The chosen sphere index is kept in MyLab and in the "lenormanPrefs"
 * SharedPreferences, so the spinner restores it on the next launch. Without the full version,
 * spinner entries 1 to 3 are shown in gray, and choosing one shows the buy button instead of the
 * grid. Spreads flagged as full-version are dimmed and blocked on tap. A broadcast with the
 * fullCheck action, received while the activity lives, re-shows and rebinds the grid so purchased
 * content becomes usable.
 */
package com.evdavik.lenorman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evdavik.lenorman.Localization.ActivityBase;
import com.evdavik.lenorman.Objects.Reklama;
import com.evdavik.lenorman.Objects.Spread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityChoose extends ActivityBase {
    RecyclerView recycler;
    Spinner spinner;
    Button buyButton;
    ArrayList<Spread> spreads;
    public static final String SPHERE = "sphere";
    SharedPreferences prefs;
    /**
     * Item count reported by the spinner adapter. It starts at 6 and drops to 5 once entry 4 has
     * been drawn.
     */
    int size = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        prefs = getSharedPreferences("lenormanPrefs", MODE_PRIVATE);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        spinner = (Spinner) findViewById(R.id.spinner);
        buyButton = (Button) findViewById(R.id.buyButton);


        spreads = MyLab.get(this).getSpreads();
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Spacing is 2dp turned into pixels with the screen density, e.g. 2 * 3.0 = 6 px on a
        // density-3 screen, across 3 columns to match the grid.
        recycler.addItemDecoration(new ItemDecorationAlbumColumns((int) (2 * getResources().getDisplayMetrics().density), 3));
        recycler.setAdapter(new RecyclerViewAdapter());

        ((TextView)findViewById(R.id.header)).setTypeface(TypeFaces.get(this,1));
        ((TextView)findViewById(R.id.underHeader)).setTypeface(TypeFaces.get(this,1));

        populateSpinner();

        // If the layout holds no reklama fragment, the lookup returns null and the call throws.
        // The exception is swallowed so the screen still opens.
        try{
        ((FragmentReklama) getSupportFragmentManager().findFragmentById(R.id.reklama)).setReklama(Reklama.CHOOSE);
        }catch (NullPointerException npe){
            //ignore npe
        }

        // Shared by both promo views. A tap on the image simulates a tap on the text, so only the
        // text branch opens reklamaUrl in a browser.
        View.OnClickListener click = view -> {
            if(view.getId()==R.id.toReklamaImg){
                findViewById(R.id.toReklamaText).performClick();
            }else{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.reklamaUrl)));
                startActivity(i);
            }
        };

        findViewById(R.id.toReklamaImg).setOnClickListener(click);
        findViewById(R.id.toReklamaText).setOnClickListener(click);
        ((TextView)findViewById(R.id.toReklamaText)).setTypeface(TypeFaces.get(this,1));

        // Registered here and unregistered in onDestroy, so the grid refresh works for the whole
        // life of the activity.
        registerReceiver(broadcastReceiver, new IntentFilter(getString(R.string.fullCheck)));
    }

    private void populateSpinner() {
        String[] items = getResources().getStringArray(R.array.sphereDivination);
        ArrayAdapter<String> adapter = new MySpinnerAdapter(this, R.layout.item_spinner, items);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Free users: entries 1 to 3 show a toast and the buy button, hide the grid and
                // return before the sphere is stored, so the saved choice stays the last allowed
                // one.
                if (!MyLab.get(ActivityChoose.this).isFullVersion()) {
                    if (position == 1 || position == 2 || position == 3) {
                        StaticToaster.makeToaster(ActivityChoose.this, getString(R.string.fullSphere), false, false);
                        buyButton.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        // Entry 5 only hides the grid and is never stored as the current sphere.
                        if(position==5){
                            recycler.setVisibility(View.INVISIBLE);
                            return;
                        }
                        recycler.setVisibility(View.VISIBLE);
                        buyButton.setVisibility(View.GONE);

                    }
                }
                // Reached by full users and by free users on allowed entries. Full users skip the
                // block above, so the buy button's visibility is not touched for them.
                if(position == 5){
                    recycler.setVisibility(View.INVISIBLE);
                    return;
                }else{
                    recycler.setVisibility(View.VISIBLE);
                }
                // Stored in MyLab for this session and in prefs for the next onCreate.
                MyLab.get(ActivityChoose.this).setCurrentSphere(position);
                prefs.edit().putInt(SPHERE, position).apply();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the last stored sphere. With nothing stored it selects entry 5, which leaves
        // the grid hidden until a sphere is chosen. The listener set above then applies the
        // visibility rules to that selection.
        spinner.setSelection(prefs.getInt(SPHERE, 5));
        buyButton.setOnClickListener(view -> startActivity(new Intent(ActivityChoose.this, ActivityBuy.class)));
    }


    /**
     * Runs after a fullCheck broadcast. It makes a hidden grid visible and rebinds every item, so
     * dimming is worked out again from isFullVersion.
     */
    private void checkFull(){
        if(recycler.getVisibility()==View.INVISIBLE){
            recycler.setVisibility(View.VISIBLE);
        }
        recycler.getAdapter().notifyDataSetChanged();
    }
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action string, so only fullCheck broadcasts refresh the screen.
            if(TextUtils.equals(intent.getAction(), getString(R.string.fullCheck))){
                checkFull();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            View view = li.inflate(R.layout.item_recycler_spread, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each cell loads the spread image with Picasso and shows the spread name. Dimming
            // depends on both the app's full-version state and the spread's own flag.
            Picasso.with(ActivityChoose.this).load(spreads.get(position).getImg()).into(holder.img);
            holder.txt.setText(spreads.get(position).getName());
            // Example: a free user sees a full-version spread at half opacity. After a purchase
            // and a rebind, the same item shows at full opacity.
            if(!MyLab.get(ActivityChoose.this).isFullVersion()&&spreads.get(position).isFullVersion()){
                holder.ll.setAlpha(0.5f);
            }else{
                holder.ll.setAlpha(1f);
            }
        }

        @Override
        public int getItemCount() {
            return spreads.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView img;
            private final TextView txt;
            private final LinearLayout ll;

            ViewHolder(View itemView) {
                super(itemView);
                ll = (LinearLayout)itemView.findViewById(R.id.ll);
                img = (ImageView) itemView.findViewById(R.id.img_layout);
                txt = (TextView) itemView.findViewById(R.id.text_layout);
                txt.setTypeface(TypeFaces.get(ActivityChoose.this, 1));
                // Tapping the name opens the START_SPREAD dialog for this item. Tapping the image
                // starts the reading directly.
                txt.setOnClickListener(v -> {
                    DialogFragment dialog = DialogCustom.newInstance(DialogCustom.START_SPREAD, getBindingAdapterPosition());
                    dialog.show(getSupportFragmentManager(), "dialog");
                });
                img.setOnClickListener(v -> {
                        // The position is read at click time with getBindingAdapterPosition, so it
                        // matches the item this holder currently shows.
                        if(!MyLab.get(ActivityChoose.this).isFullVersion()&&spreads.get(getBindingAdapterPosition()).isFullVersion()){
                            StaticToaster.makeToaster(ActivityChoose.this, getString(R.string.fullRestrict), false, false);
                        }else {
                            // The current save is cleared so the reading does not start from a
                            // stored layout. No sphere extra is passed, so ActivityDivination
                            // takes its branch for a missing sphere.
                            MyLab.get(ActivityChoose.this).setCurrentSave(null);
                            Intent intent = new Intent(ActivityChoose.this, ActivityDivination.class);
                            intent.putExtra(ActivityDivination.SPREAD, getBindingAdapterPosition());
                            startActivity(intent);
                        }
                });

            }
        }
    }
    /**
     * Spinner adapter that draws both the closed view and the drop-down rows with the custom
     * typeface and lock colours. Its count comes from the activity's size field, not from the
     * array length.
     */
    public class MySpinnerAdapter extends ArrayAdapter<String> {
        List<String> objects;
        Context ctx;
        MySpinnerAdapter(Context context, int resource, String[] str){
            super(context, resource, str);
            this.ctx = context;
            objects = Arrays.asList(str);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView);
        }

        /**
         * Reuses the recycled view when one is given; otherwise it inflates item_spinner.
         */
        View getCustomView(int position, View cnvtView) {
            if(cnvtView==null)
                cnvtView = View.inflate(ctx, R.layout.item_spinner, null);
            ((TextView) cnvtView.findViewById(R.id.spinnerItemTxt)).setTypeface(TypeFaces.get(ActivityChoose.this, 1));
            ((TextView) cnvtView.findViewById(R.id.spinnerItemTxt)).setText(objects.get(position));
            // Entry 5 returns here, skipping the count change and the colour setting below.
            if(position==5)
                return cnvtView;
            // Once entry 4 is drawn the count becomes 5, so from then on the spinner lists only
            // entries 0 to 4.
            if(position==4){
                size=5;
            }
            // Free users see entries 1 to 3 in gray, matching the lock in onItemSelected. Every
            // other case is drawn in black.
            if(!MyLab.get(ActivityChoose.this).isFullVersion()){
                if(position==1||position==2||position==3){
                    ((TextView) cnvtView.findViewById(R.id.spinnerItemTxt)).setTextColor(getResources().getColor(R.color.gray));
                }else{
                    ((TextView) cnvtView.findViewById(R.id.spinnerItemTxt)).setTextColor(getResources().getColor(R.color.black));
                }
            }else{
                ((TextView) cnvtView.findViewById(R.id.spinnerItemTxt)).setTextColor(getResources().getColor(R.color.black));
            }
            return cnvtView;
        }
        @Override
        public int getCount() {
            return size;
        }
    }
}
