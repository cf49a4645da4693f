/*
 * Lists StoreContacts with prefix search by name and letter section headers. It keeps the full
 * list in StoredData and the shown rows in filteredList; both start as the same list. getCount and
 * getView read filteredList. CustomFilter builds a new match list from StoredData on a worker
 * thread, then publishResults swaps filteredList and refreshes the list. getView shows a letter
 * header when a row's first letter differs from the previous row's, and getPositionForSection
 * finds the first row for a letter.
 */
package com.renmevik.buraqvoip.contacts.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renmevik.buraqvoip.R;
import com.renmevik.buraqvoip.contacts.activity.ContactsDetailsActivity;
import com.renmevik.buraqvoip.contacts.utils.StoreContacts;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<ContactListAdapter.ViewHolder> implements Filterable,SectionIndexer{

    private List<StoreContacts> StoredData;
    public List<StoreContacts> filteredList;
    public  Context context;

    /**
     * Both lists start out as the same object as Data; later filtering replaces filteredList and
     * leaves StoredData as the full set.
     */
    public ContactListAdapter(@NonNull Context context, @LayoutRes int layoutResourceId,List<StoreContacts> Data) {
        super(context, layoutResourceId);
        this.context=context;
        this.StoredData=Data;
        this.filteredList=Data;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }


    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        final StoreContacts contacts = filteredList.get(position);
        ViewHolder viewHolder;

        // Rows are inflated only when no recycled view is offered. The ViewHolder stored in the
        // tag means each row's views are looked up once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_contact, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(contacts.getContactName());

        if (!TextUtils.isEmpty(contacts.getPhotoUri())) {
            Picasso.with(viewHolder.image.getContext()).load(contacts.getPhotoUri()).into(viewHolder.image);
        }
        else {
            // A recycled row may still be loading the previous contact's photo.
            Picasso.with(viewHolder.image.getContext()).cancelRequest(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.ic_empty_image);
        }

        // Needs a non-empty name, since charAt(0) throws on an empty string.
        char first = contacts.getContactName().toUpperCase().charAt(0);

        // For the names Anna, Amir and Ben, row 0 shows "A", row 1 hides its header and row 2
        // shows "B". This only groups correctly if filteredList is sorted by name. The explicit
        // GONE matters because a recycled row may still show its old header.
        if(position == 0){
            viewHolder.header.setVisibility(View.VISIBLE);
            setSection(viewHolder.header, String.valueOf(first));
        }else{
            char prevFirst = filteredList.get(position - 1).getContactName().toUpperCase().charAt(0);
            if(first != prevFirst){
                viewHolder.header.setVisibility(View.VISIBLE);
                setSection(viewHolder.header, String.valueOf(first));
            }else{
                viewHolder.header.setVisibility(View.GONE);
            }
        }




        return convertView;
    }

    public class ViewHolder {

        @Bind(R.id.name) TextView name;
        @Bind(R.id.image) ImageView image;
        @Bind(R.id.makeCall) ImageView phone;
        @Bind(R.id.linearLayout) RelativeLayout linearLayout;
        @Bind(R.id.section) TextView header;
        @Bind(R.id.lineView) View lineView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on each call, each one holding this adapter.
        return new CustomFilter(this);
    }

    public class CustomFilter extends Filter {

        private ContactListAdapter mAdapter;

        private CustomFilter(ContactListAdapter mAdapter) {
            super();
            this.mAdapter = mAdapter;
        }

        /**
         * Runs on a worker thread, so the matches go into a list of their own; the shown list
         * changes only in publishResults, on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final List<StoreContacts> matches = new ArrayList<StoreContacts>();
            final FilterResults results = new FilterResults();
            // An empty query restores every stored contact.
            if (constraint.length() == 0) {
                matches.addAll(StoredData);
            } else {
                // The query is lowercased and trimmed, then matched against the start of each
                // lowercased name, so " Jo" matches "John" but not "Ajo".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final StoreContacts contact : StoredData) {
                    if (contact.getContactName().toLowerCase().startsWith(filterPattern)) {
                        matches.add(contact);
                    }
                }
            }
            System.out.println("Count Number " + matches.size());
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<StoreContacts>) results.values).size());
            // Runs on the UI thread: the shown list is replaced as a whole, and then the list view
            // is told to redraw.
            filteredList = (List<StoreContacts>) results.values;
            this.mAdapter.notifyDataSetChanged();
        }
    }

    private void setSection(TextView header, String first) {

        header.setText(first);
        Log.e("Header Label 2-------",first);
    }

    /**
     * Scans filteredList for the first name whose uppercased first character equals i, so i = 'B'
     * (66) returns that row's index. It returns -1 when no name starts with that letter.
     */
    @Override
    public int getPositionForSection(int i) {
        // '#' section jumps to the top of the list
        if (i == 35) {
            return 0;
        }
        for (int j = 0;j < filteredList.size();j++) {
            String l = filteredList.get(j).getContactName();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == i) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {

        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Puts the contact under "contactDetailKey", which ContactsDetailsActivity reads back with
     * getSerializable.
     */
    private void startContactDetailsActivity(StoreContacts contacts) {
        Intent intent = new Intent(context, ContactsDetailsActivity.class);
        intent.putExtra("contactDetailKey",contacts);
        context.startActivity(intent);
    }
}
