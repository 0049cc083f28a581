package quanonia.com.mantu;

public final class R {
}
