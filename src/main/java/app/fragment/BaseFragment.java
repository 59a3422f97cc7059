/*
 * No-op search and refresh hooks; subclasses override only those they need.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public void onSearchTextChanged(String text) {}
    public void refreshData() {}
    public void clearSearch(String text) {}
}
