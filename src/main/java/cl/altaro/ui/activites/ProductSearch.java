/*
 * Searches products through a hosted ProductSearchFragment and shows the user's recent searches. A
 * submitted query goes to the fragment as "1023". Emptying the box sends "clear_data" and
 * refetches the history. The "2336" history reply is stored in the shared
 * GlobalValues.searchResults and shown only while the box is empty. A tapped history entry comes
 * back as "SHOW_ALTERNATIVE_CALLBACK" and is submitted again through the search box.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.listeners.ProcessedResult;
import cl.altaro.controllers.retrofit.ResponseResolver;
import cl.altaro.controllers.retrofit.RetrofitAdapter;
import cl.altaro.modals.Search;
import cl.altaro.ui.Parent;
import cl.altaro.ui.adapters.SearchAdapter;
import cl.altaro.ui.fragments.ProductSearchFragment;
import cl.altaro.utility.GeneralFunction;
import cl.altaro.utility.GlobalValues;
import cl.altaro.utility.Intents;

import retrofit2.Response;

/**
 * Product search over every category: the search box hands its query to the hosted
 * ProductSearchFragment, and the user's earlier searches are listed while the box is empty. An
 * optional "msg" extra is searched at once.
 */
public class ProductSearch extends Parent {

    /**
     * Set by the hosted ProductSearchFragment when it attaches.
     */
    public ProcessedResult fragmentListener;
    private SearchView searchView;
    private View historyHolder;
    private RecyclerView historyList;
    /**
     * Guest or access token, chosen once in onCreate. It is used only for the history request.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        GeneralFunction.setToolbarMsgIconHide(this, getString(R.string.s_product_search));
        token = GeneralFunction.getStorageManager(this).getIsGuestUSer() ? CPApplicaiton.getGuestToken() : CPApplicaiton.getAccessToken();
        historyHolder = GeneralFunction.findViewByIdAndCast(this, R.id.aps_ll_history);
        historyList = GeneralFunction.findViewByIdAndCast(this, R.id.aps_rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        searchView = GeneralFunction.findViewByIdAndCast(this, R.id.aps_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Blank queries, and queries sent before the fragment has registered its listener,
                // are dropped. Returning true marks the submit as handled.
                if (query.trim().isEmpty() || fragmentListener == null) return true;
                GeneralFunction.hideSoftKeyboard(ProductSearch.this);
                searchView.clearFocus();
                // History is hidden while results are shown, then comes back when the box is
                // emptied.
                GeneralFunction.setVisibilityGone(historyHolder);
                // The trimmed query is what the fragment searches, so "  pain " becomes "pain".
                fragmentListener.processedResult(query.trim(), "1023");
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Emptying the box clears the results and brings back the refreshed history.
                if (newText.isEmpty() && fragmentListener != null) {
                    fragmentListener.processedResult("", "clear_data");
                    loadHistory();
                }
                return true;
            }
        });
        // On a recreate the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            Intents.replaceFragment(this, R.id.am_frame_container, new ProductSearchFragment());
        }
        loadHistory();
    }

    /**
     * The fragment's views exist only after onStart, so a query passed in the extras is searched
     * here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String query = getIntent().getStringExtra("msg");
        // Runs only on first creation, so rotation does not repeat the search. Passing true to
        // setQuery submits it through onQueryTextSubmit.
        if (savedInstanceState == null && query != null && !GeneralFunction.isEmpty(query)) {
            searchView.setQuery(query, true);
        }
    }

    private void loadHistory() {
        // The reply is handled as "2336" in processedResult.
        RetrofitAdapter.createRetrofitService().getHistory(token)
                .enqueue(new ResponseResolver<Search>(this, "2336", false, true));
    }

    private void showHistory() {
        // The box is checked again because the history reply can arrive after the user has started
        // typing.
        if (searchView.getQuery().length() == 0 && GlobalValues.searchResults != null && !GlobalValues.searchResults.isEmpty())
            GeneralFunction.setVisibilityOn(historyHolder);
        else
            GeneralFunction.setVisibilityGone(historyHolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public <IResponse, IMethod> void processedResult(IResponse response, IMethod method) {
        switch (method.toString()) {
            case "2336":
                // Only a Response with a body replaces the shared list and the adapter.
                // showHistory runs in every case, so the holder still matches the current query.
                if (response instanceof Response) {
                    Search search = ((Response<Search>) response).body();
                    if (search != null) {
                        // The history is kept in a static shared field, so it outlives this
                        // screen.
                        GlobalValues.searchResults = search.getData();
                        historyList.setAdapter(new SearchAdapter(this, GlobalValues.searchResults, this));
                    }
                }
                showHistory();
                break;
            case "SHOW_ALTERNATIVE_CALLBACK":
                // A tapped history keyword is searched again.
                searchView.setQuery(((Search.Datum) response).getKeyword(), true);
                break;
        }
    }

    @Override
    public <IResponse, IMethod, IExtra> void processedResult(IResponse response, IMethod method, IExtra extra) {
    }
}
