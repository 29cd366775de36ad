package w2;

/** A key made of up to three classes; a() reuses a pooled key for another lookup. */
public class i_2 {
    private Class first;
    private Class second;
    private Class third;

    public i_2() {
    }

    public i_2(Class first, Class second, Class third) {
        a(first, second, third);
    }

    public void a(Class first, Class second, Class third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof i_2)) return false;
        i_2 other = (i_2) o;
        return first.equals(other.first) && second.equals(other.second)
                && java.util.Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        return 31 * result + (third != null ? third.hashCode() : 0);
    }
}
