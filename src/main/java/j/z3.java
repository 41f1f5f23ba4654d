package j$.util.stream;

import j$.util.Spliterator;
import j$.util.function.IntConsumer$_CC;

import java.util.function.Consumer;
import java.util.function.IntConsumer;

final class z3 extends B3 implements j$.util.b0_2, IntConsumer {
    int f;

    public z3(Spliterator spliterator, long from, long to) {
        super(spliterator, from, to);
    }

    public z3(Spliterator spliterator, E3 e3) {
        super(spliterator, e3);
    }

    @Override
    protected final Spliterator c(Spliterator spliterator) {
        return new z3((j$.util.b0_2) spliterator, this);
    }

    @Override
    protected final void e(Object obj) {
        ((IntConsumer) obj).accept(this.f);
    }

    @Override
    public final void accept(int i) {
        this.f = i;
    }

    @Override
    protected final i3 h(int i) {
        return new g3(i);
    }

    public final IntConsumer andThen(IntConsumer intConsumer) {
        return IntConsumer$_CC.$default$andThen(this, intConsumer);
    }

    @Override
    public final void forEachRemaining(Consumer consumer) {
        j$.util.B.b(this, consumer);
    }

    @Override
    public final boolean tryAdvance(Consumer consumer) {
        return j$.util.B.i(this, consumer);
    }
}
