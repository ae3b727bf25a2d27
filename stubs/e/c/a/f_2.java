// Stand-in for the shortened logger factory the newer code calls (e.c.a.f_2.c(tag).a()).
package e.c.a;

public class f_2 {
    private final String tag;

    private f_2(String tag) {
        this.tag = tag;
    }

    public static f_2 c(String tag) {
        return new f_2(tag);
    }

    public e_2 a() {
        return new e_2(tag);
    }
}
