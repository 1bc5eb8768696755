package com.zalravio.folding;

public final class R {
    public static final class attr {
        /** 折叠内容的block编号
         */
        public static final int foldNumber = 0x7f01000c;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020087;
    }
    public static final class string {
        public static final int app_name = 0x7f090003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0004;
        public static final int AppTheme = 0x7f0a0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a FoldingMenu.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FoldingMenu_foldNumber com.zalravio.folding:foldNumber}</code></td><td>折叠内容的block编号
         </td></tr>
           </table>
           @see #FoldingMenu_foldNumber
         */
        public static final int[] FoldingMenu = {
            0x7f01000c
        };
        /**
          <p>This symbol is the offset where the {@link com.zalravio.folding.R.attr#foldNumber}
          attribute's value can be found in the {@link #FoldingMenu} array.


          <p>Must be an integer value, such as "<code>2</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[package:]type:name</code>") or
          theme attribute (in the form
          "<code>?[package:][type:]name</code>") containing a value of this type.

          @attr name com.zalravio.folding:foldNumber

        */
        public static final int FoldingMenu_foldNumber = 0;
    };
}
