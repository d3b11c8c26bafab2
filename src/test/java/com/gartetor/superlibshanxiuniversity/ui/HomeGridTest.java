/*
 * Checks what the guest at school -1 sees in the grid and how the grid is laid out.
 */
package com.gartetor.superlibshanxiuniversity.ui;

import static org.junit.Assert.assertEquals;

import com.gartetor.superlibshanxiuniversity.R;
import com.gartetor.superlibshanxiuniversity.widget.StaggeredGridView;

import org.junit.Test;

import java.util.Arrays;

public class HomeGridTest extends AppTest {

	@Test
	public void storedChannelsShowWithKnownOnesLeadingAndTheAddCellLast() throws Exception {
		// The entry stored under school 7 must not appear. The stored order a, tushu, xueshuziyuan
		// is shown as xueshuziyuan, tushu, a, followed by the add cell, in three columns.
		store(-1, "guest", 1, 0, "a", "tushu", "xueshuziyuan");
		store(7, "guest", 1, 0, "elsewhere");
		start();
		await(() -> adapter().getCount() == 4);
		assertEquals(Arrays.asList("xueshuziyuan", "tushu", "a", null), gridUuids());
		assertEquals(3, ((StaggeredGridView) main().findViewById(R.id.dgvSubscription))
			.getNumColumns());
	}
}
