初始化
-2:mPhone
