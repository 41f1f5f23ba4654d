package j$.util.stream;

import j$.util.Objects;

final class z_2 extends i2_2 {
    boolean b;
    final A d;
    s_2 c;

    z_2(A outer, p2_2 downstream) {
        super(downstream);
        this.d = outer;
        p2_2 sink = this.a;
        Objects.requireNonNull(sink);
        this.c = new s_2(sink);
    }

    @Override
    public final void l(long j) {
        this.a.l(-1L);
    }

    @Override
    public final void accept(double d) {
        try {
            DoubleStream doubleStream = (DoubleStream) ((a_2) this.d.n).apply(d);
            if (doubleStream != null) {
                try {
                    if (this.b) {
                        // pull element by element so a cancelled downstream stops the traversal
                        j$.util.Y y = doubleStream.sequential_3().spliterator_2();
                        while (!this.a.n() && y.tryAdvance(this.c)) {
                        }
                    } else {
                        doubleStream.sequential_3().forEach(this.c);
                    }
                } catch (Throwable th) {
                    try {
                        doubleStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                doubleStream.close();
            }
        } catch (Throwable th3) {
            throw rethrow(th3);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final boolean n() {
        this.b = true;
        return this.a.n();
    }
}
