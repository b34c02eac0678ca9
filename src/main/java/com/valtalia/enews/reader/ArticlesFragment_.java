/*
 * Wires view-change notification around the fragment lifecycle. onCreate registers this fragment
 * on its own notifier and onCreateView supplies the root view. onViewCreated then fires the
 * notifier, which calls back onViewChanged and so setupViews. internalFindViewById searches only
 * the current root and returns null after onDestroyView clears it.
 */
package com.valtalia.enews.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.LayoutRes;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlesFragment_
  extends ArticlesFragment
  implements HasViews, OnViewChangedListener
{
  public final OnViewChangedNotifier delegate = new OnViewChangedNotifier();
  public View rootView;
  public final Map injectedExtras = new HashMap();
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public View internalFindViewById(int id)
  {
    if (rootView == null) {
      return null;
    }
    return rootView.findViewById(id);
  }
  
  @Override
  public void onViewChanged(HasViews viewFinder)
  {
    setupViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The current notifier is swapped for delegate during injection and restored afterwards. This
    // way the registration in injectDependencies lands on this fragment's own notifier.
    OnViewChangedNotifier activeSession = OnViewChangedNotifier.replaceNotifier(delegate);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(activeSession);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the layout only when the superclass returns no view. attachToRoot is false because
    // the fragment manager adds the view to the container itself.
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.articles_reader_view, container, false);
    }
    return rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    rootView = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    delegate.notifyViewChanged(this);
  }
}
