/*
 * A variant of LiveProgramView for a popup: it keeps the parent's beanList and RVViewHolder
 * binding but installs its own adapter, which inflates a different row layout.
 */
package com.dalnorix.apstar.phone.play.live;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.apstar.phone.R;

public class InPopLiveProgramView extends LiveProgramView {

  public InPopLiveProgramView(Context context) {
    super(context);
  }

  public InPopLiveProgramView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public InPopLiveProgramView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Replaces the parent's init; the inherited adapter field is assigned before setAdapter so that
   * it refers to the adapter actually installed.
   */
  @Override
  protected void init(Context context) {
    setLayoutManager(new LinearLayoutManager(context));
    adapter = new InPopRVAdapter();
    setAdapter(adapter);
  }

  private class InPopRVAdapter extends RecyclerView.Adapter<LiveProgramView.RVViewHolder> {

    @Override
    public LiveProgramView.RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_live_program_show_in_pop, parent, false);
      return new RVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveProgramView.RVViewHolder holder, int position) {
      // Both the row count and the binding read the inherited beanList, so rows follow whatever
      // the parent stores there and positions stay within its size.
      holder.bind(position, beanList.get(position));
    }

    @Override
    public int getItemCount() {
      return beanList.size();
    }
  }

}
