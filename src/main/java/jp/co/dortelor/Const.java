package jp.co.dortelor;

import java.math.BigDecimal;

/**
 * Constants shared by the app and the stream library; implementing this interface puts them in
 * scope unqualified.
 */
public interface Const {

    /** 百分率計算用の100 */
    BigDecimal HUNDLET = new BigDecimal(100);
}
