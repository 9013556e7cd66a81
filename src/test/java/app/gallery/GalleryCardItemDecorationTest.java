/*
 * Checks GalleryCardItemDecoration on a two-column vertical staggered grid of four 100-pixel cells
 * laid out at 400 by 800 pixels. With equal heights the cells alternate columns, so positions 0
 * and 2 are in the first column and 0 and 1 in the first row. Only cells outside the first column
 * get the column spacing on the left, only cells outside the first row get the row spacing on top,
 * and right and bottom stay zero.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixvetec.build_750.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryCardItemDecorationTest {

    @Test
    public void firstColumnAndFirstRowGetNoGapTheOthersTheirSpacing() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        GalleryCardItemDecoration decoration = new GalleryCardItemDecoration(context);
        list.addItemDecoration(decoration);
        // Measuring and laying out gives each position an attached view, which findViewByPosition
        // needs below.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        int row = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_row_spacing);
        int column = context.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing);
        // Each pair is left and top; position 3 is in the second column and second row, so it gets
        // both.
        int[][] expected = {{0, 0}, {column, 0}, {0, row}, {column, row}};
        for (int position = 0; position < 4; position++) {
            // Starting every side at -1 shows that the decoration writes all four sides, zeros
            // included.
            Rect rect = new Rect(-1, -1, -1, -1);
            decoration.getItemOffsets(rect, list.getLayoutManager().findViewByPosition(position), list, new RecyclerView.State());
            assertEquals(new Rect(expected[position][0], expected[position][1], 0, 0), rect);
        }
    }
}
