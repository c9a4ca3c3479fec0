package com.evtatec.atk.styluscore;
