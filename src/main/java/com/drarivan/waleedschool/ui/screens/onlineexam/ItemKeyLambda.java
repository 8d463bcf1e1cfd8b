/*
 * Adapts a per-item key function to a per-index one by looking up the item at that index in items
 * and applying key to it.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Maps a list index to the key of the exam at that position. */
public final class ItemKeyLambda extends Lambda<Object> implements Function1<Integer, Object> {
    final Function1<? super TakeExamListItem, ?> key;
    final List<TakeExamListItem> items;

    public ItemKeyLambda(Function1<? super TakeExamListItem, ?> key, List<TakeExamListItem> items) {
        super(1);
        // The list is kept by reference, so later changes to it show in lookups.
        this.key = key;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Integer index) {
        return invoke(index.intValue());
    }

    public final Object invoke(int index) {
        return this.key.invoke(this.items.get(index));
    }
}
