package com.dralenex.veepai.find;

import com.dralenex.veepai.AppTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.dralenex.veepai.share.ShareTypeUtils;
import com.dralenex.veepai.vo.ShareTypeVo;
import com.dralenex.veepai.widgets.ShareTypeChoiceDialog;
import com.welrenor.ipai.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The feed category asked for when publishing to the in-app feed: the backend's category ids. */
@RunWith(AppTestRunner.class)
public class ShareTypeChoiceTest {

	@Test
	public void chooseCategory() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ShareTypeChoiceDialog dialog = new ShareTypeChoiceDialog(host);
		List<ShareTypeVo> chosen = new ArrayList<>();
		dialog.showDialog(ShareTypeUtils.IMAGE_TYPE, (pos, vo) -> chosen.add(vo));
		GridView grid = dialog.findViewById(R.id.dstc_gridview);
		shadowOf(grid).populateItems();
		assertEquals(4, grid.getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		dialog.findViewById(R.id.dstc_confirm_btn).performClick();
		// Live: a fresh list, the first one chosen
		dialog.showDialog(ShareTypeUtils.LIVE_TYPE, (pos, vo) -> chosen.add(vo));
		assertEquals(3, grid.getAdapter().getCount());
		dialog.findViewById(R.id.dstc_confirm_btn).performClick();
		assertEquals("23 Food", chosen.get(0)._sTypeId + " " + chosen.get(0).sTypeName);
		assertEquals("1 Outdoors", chosen.get(1)._sTypeId + " " + chosen.get(1).sTypeName);
	}
}
