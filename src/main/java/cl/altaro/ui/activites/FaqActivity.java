/*
 * Shows a static FAQ screen by loading 24 question strings and 24 answer strings from resources
 * into two lists and passing both, together with the RecyclerView, to FaqAdapter. Index i of the
 * question list pairs with index i of the answer list, so the two builders must stay in the same
 * order and length. The toolbar's home arrow leaves the screen the same way as the back key.
 */
package cl.altaro.ui.activites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import cl.altaro.R;
import cl.altaro.ui.adapters.FaqAdapter;
import cl.altaro.utility.GeneralFunction;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends AppCompatActivity
{

    /**
     * Builds the answers in resource order answer_1 to answer_24; position i must match question i
     * in getQuestionList, because the two lists are handed to the adapter side by side.
     */
    private List<String> getAnswersList()
    {
        List<String> answersList = new ArrayList<>();
        answersList.add(getString(R.string.answer_1));
        answersList.add(getString(R.string.answer_2));
        answersList.add(getString(R.string.answer_3));
        answersList.add(getString(R.string.answer_4));
        answersList.add(getString(R.string.answer_5));
        answersList.add(getString(R.string.answer_6));
        answersList.add(getString(R.string.answer_7));
        answersList.add(getString(R.string.answer_8));
        answersList.add(getString(R.string.answer_9));
        answersList.add(getString(R.string.answer_10));
        answersList.add(getString(R.string.answer_11));
        answersList.add(getString(R.string.answer_12));
        answersList.add(getString(R.string.answer_13));
        answersList.add(getString(R.string.answer_14));
        answersList.add(getString(R.string.answer_15));
        answersList.add(getString(R.string.answer_16));
        answersList.add(getString(R.string.answer_17));
        answersList.add(getString(R.string.answer_18));
        answersList.add(getString(R.string.answer_19));
        answersList.add(getString(R.string.answer_20));
        answersList.add(getString(R.string.answer_21));
        answersList.add(getString(R.string.answer_22));
        answersList.add(getString(R.string.answer_23));
        answersList.add(getString(R.string.answer_24));
        return answersList;
    }

    /**
     * Mirrors getAnswersList with question_1 to question_24. Adding a question here without a
     * matching answer there leaves the two lists with different lengths.
     */
    private List<String> getQuestionList()
    {
        List<String> questionList = new ArrayList<>();
        questionList.add(getString(R.string.question_1));
        questionList.add(getString(R.string.question_2));
        questionList.add(getString(R.string.question_3));
        questionList.add(getString(R.string.question_4));
        questionList.add(getString(R.string.question_5));
        questionList.add(getString(R.string.question_6));
        questionList.add(getString(R.string.question_7));
        questionList.add(getString(R.string.question_8));
        questionList.add(getString(R.string.question_9));
        questionList.add(getString(R.string.question_10));
        questionList.add(getString(R.string.question_11));
        questionList.add(getString(R.string.question_12));
        questionList.add(getString(R.string.question_13));
        questionList.add(getString(R.string.question_14));
        questionList.add(getString(R.string.question_15));
        questionList.add(getString(R.string.question_16));
        questionList.add(getString(R.string.question_17));
        questionList.add(getString(R.string.question_18));
        questionList.add(getString(R.string.question_19));
        questionList.add(getString(R.string.question_20));
        questionList.add(getString(R.string.question_21));
        questionList.add(getString(R.string.question_22));
        questionList.add(getString(R.string.question_23));
        questionList.add(getString(R.string.question_24));
        return questionList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is named fragment_faq but is used here as this activity's whole content view.
        setContentView(R.layout.fragment_faq);
        GeneralFunction.setToolbarMsgIconShow(this, getString(R.string.faq));
        RecyclerView recyclerView = GeneralFunction.findViewByIdAndCast(this, R.id.recyclerview);

        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is turned off and the size is fixed because the list content never
        // changes after it is set up.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.scrollToPosition(0);
        // The adapter also receives the RecyclerView itself, besides the two parallel lists.
        recyclerView.setAdapter(new FaqAdapter(this, getQuestionList(), getAnswersList(), recyclerView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar's up arrow is treated as a back press and consumed; every other item goes to
        // the default handling.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
