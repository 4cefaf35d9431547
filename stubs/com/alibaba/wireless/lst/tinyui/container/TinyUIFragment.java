// Stand-in for the TinyUI renderer (com.alibaba.wireless.lst.tinyui): the fragment that hosts a
// TinyUI page (TinyUIActivity puts it up; the app names it in its APM settings).
package com.alibaba.wireless.lst.tinyui.container;

import androidx.fragment.app.Fragment;

public class TinyUIFragment extends Fragment {
}
