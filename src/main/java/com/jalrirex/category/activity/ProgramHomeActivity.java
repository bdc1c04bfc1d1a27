package com.jalrirex.category.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 节目主页：栏目（catId）的节目列表，即小专题页的栏目列表
 */
@Route(path = "/universal_program_home/ProgramHome")
public class ProgramHomeActivity extends ZhuanTiSmallActivity {
}
