package com.drarivan.waleedschool.ui.screens.onlineexam;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

/** Content of one exam list item: a TakeExamRow with remembered click callbacks. */
public final class ExamItemContentLambda extends Lambda<Unit> implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    final List<TakeExamListItem> items;
    final Function1<? super String, Unit> onTakeExam;
    final Function1<? super String, Unit> onViewResult;

    public ExamItemContentLambda(List<TakeExamListItem> items, Function1<? super String, Unit> onTakeExam, Function1<? super String, Unit> onViewResult) {
        super(4);
        this.items = items;
        this.onTakeExam = onTakeExam;
        this.onViewResult = onViewResult;
    }

    @Override // kotlin.jvm.functions.Function4
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope scope, int index, Composer composer, int dirty) {
        ComposerKt.sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma");
        // Bits 14 hold the scope's change state. When they are unknown, the composer is asked: 4
        // means changed, 2 unchanged.
        if ((dirty & 14) == 0) {
            dirty |= composer.changed(scope) ? 4 : 2;
        }
        // Bits 112 hold the index state the same way: 32 means changed, 16 unchanged.
        if ((dirty & 112) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // 146 is 2 + 16 + 128, every checked slot unchanged. Only then may the whole item be
        // skipped.
        if ((dirty & 731) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
        }
        // index must be within items, or List.get throws.
        TakeExamListItem item = this.items.get(index);
        int itemChanged = dirty & 14;
        final Function1<? super String, Unit> onTakeExam = this.onTakeExam;
        final TakeExamListItem exam = item;
        // Each start group below pairs with an end group in reverse order. Unbalanced groups put
        // the composition out of step.
        composer.startReplaceableGroup(274131085);
        ComposerKt.sourceInformation(composer, "C*46@2312L23,46@2352L25,46@2281L97:OnlineExamListScreen.kt#z8nhap");
        composer.startReplaceableGroup(-129703476);
        ComposerKt.sourceInformation(composer, "CC(remember):OnlineExamListScreen.kt#9igjgp");
        // The click lambda is rebuilt only when onTakeExam or the exam changed. Here itemChanged &
        // 112 is 0, so (0 ^ 48) = 48 > 32 and composer.changed(exam) is always consulted.
        boolean takeInvalid = composer.changed(onTakeExam) | ((((itemChanged & 112) ^ 48) > 32 && composer.changed(exam)) || (itemChanged & 48) == 32);
        Object rememberedTake = composer.rememberedValue();
        // Empty means nothing was stored yet, as on first composition.
        if (takeInvalid || rememberedTake == Composer.Companion.getEmpty()) {
            rememberedTake = new Function0<Unit>() {
                @Override // kotlin.jvm.functions.Function0
                public Unit invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }

                public final void invokeAction() {
                    onTakeExam.invoke(exam.getId());
                }
            };
            composer.updateRememberedValue(rememberedTake);
        }
        Function0 onTakeClick = (Function0) rememberedTake;
        composer.endReplaceableGroup();
        final Function1<? super String, Unit> onViewResult = this.onViewResult;
        composer.startReplaceableGroup(-129702194);
        ComposerKt.sourceInformation(composer, "CC(remember):OnlineExamListScreen.kt#9igjgp");
        // Same rule as the take callback, keyed on onViewResult and the exam.
        boolean viewInvalid = composer.changed(onViewResult) | ((((itemChanged & 112) ^ 48) > 32 && composer.changed(exam)) || (itemChanged & 48) == 32);
        Object rememberedView = composer.rememberedValue();
        if (viewInvalid || rememberedView == Composer.Companion.getEmpty()) {
            rememberedView = new Function0<Unit>() {
                @Override // kotlin.jvm.functions.Function0
                public Unit invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }

                public final void invokeAction() {
                    onViewResult.invoke(exam.getId());
                }
            };
            composer.updateRememberedValue(rememberedView);
        }
        composer.endReplaceableGroup();
        OnlineExamListScreenKt.TakeExamRow(item, onTakeClick, (Function0) rememberedView, composer, (itemChanged >> 3) & 14);
        composer.endReplaceableGroup();
        // Closes the trace opened above, and only when tracing is active.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
