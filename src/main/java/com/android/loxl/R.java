package com.android.loxl;

public final class R {
	public static final class layout {
		public static final int activity_main = 2130968643;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165723;

		public static final int activity_vertical_margin = 2131165732;

		public static final int auto_dimen_0_7 = 2131165190;

		public static final int auto_dimen_1 = 2131165191;

		public static final int auto_dimen_10 = 2131165192;

		public static final int auto_dimen_100 = 2131165193;

		public static final int auto_dimen_101 = 2131165194;

		public static final int auto_dimen_102 = 2131165195;

		public static final int auto_dimen_103 = 2131165196;

		public static final int auto_dimen_104 = 2131165197;

		public static final int auto_dimen_105 = 2131165198;

		public static final int auto_dimen_106 = 2131165199;

		public static final int auto_dimen_107 = 2131165200;

		public static final int auto_dimen_108 = 2131165201;

		public static final int auto_dimen_109 = 2131165202;

		public static final int auto_dimen_11 = 2131165203;

		public static final int auto_dimen_110 = 2131165204;

		public static final int auto_dimen_111 = 2131165205;

		public static final int auto_dimen_112 = 2131165206;

		public static final int auto_dimen_113 = 2131165207;

		public static final int auto_dimen_114 = 2131165208;

		public static final int auto_dimen_115 = 2131165209;

		public static final int auto_dimen_116 = 2131165210;

		public static final int auto_dimen_117 = 2131165211;

		public static final int auto_dimen_118 = 2131165212;

		public static final int auto_dimen_119 = 2131165213;

		public static final int auto_dimen_12 = 2131165214;

		public static final int auto_dimen_120 = 2131165215;

		public static final int auto_dimen_121 = 2131165216;

		public static final int auto_dimen_122 = 2131165217;

		public static final int auto_dimen_123 = 2131165218;

		public static final int auto_dimen_124 = 2131165219;

		public static final int auto_dimen_125 = 2131165220;

		public static final int auto_dimen_126 = 2131165221;

		public static final int auto_dimen_127 = 2131165222;

		public static final int auto_dimen_128 = 2131165223;

		public static final int auto_dimen_129 = 2131165224;

		public static final int auto_dimen_13 = 2131165225;

		public static final int auto_dimen_130 = 2131165226;

		public static final int auto_dimen_131 = 2131165227;

		public static final int auto_dimen_132 = 2131165228;

		public static final int auto_dimen_133 = 2131165229;

		public static final int auto_dimen_134 = 2131165230;

		public static final int auto_dimen_135 = 2131165231;

		public static final int auto_dimen_136 = 2131165232;

		public static final int auto_dimen_137 = 2131165233;

		public static final int auto_dimen_138 = 2131165234;

		public static final int auto_dimen_139 = 2131165235;

		public static final int auto_dimen_14 = 2131165236;

		public static final int auto_dimen_140 = 2131165237;

		public static final int auto_dimen_141 = 2131165238;

		public static final int auto_dimen_142 = 2131165239;

		public static final int auto_dimen_143 = 2131165240;

		public static final int auto_dimen_144 = 2131165241;

		public static final int auto_dimen_145 = 2131165242;

		public static final int auto_dimen_146 = 2131165243;

		public static final int auto_dimen_147 = 2131165244;

		public static final int auto_dimen_148 = 2131165245;

		public static final int auto_dimen_149 = 2131165246;

		public static final int auto_dimen_15 = 2131165247;

		public static final int auto_dimen_150 = 2131165248;

		public static final int auto_dimen_151 = 2131165249;

		public static final int auto_dimen_152 = 2131165250;

		public static final int auto_dimen_153 = 2131165251;

		public static final int auto_dimen_154 = 2131165252;

		public static final int auto_dimen_155 = 2131165253;

		public static final int auto_dimen_156 = 2131165254;

		public static final int auto_dimen_157 = 2131165255;

		public static final int auto_dimen_158 = 2131165256;

		public static final int auto_dimen_159 = 2131165257;

		public static final int auto_dimen_16 = 2131165258;

		public static final int auto_dimen_160 = 2131165259;

		public static final int auto_dimen_161 = 2131165260;

		public static final int auto_dimen_162 = 2131165261;

		public static final int auto_dimen_163 = 2131165262;

		public static final int auto_dimen_164 = 2131165263;

		public static final int auto_dimen_165 = 2131165264;

		public static final int auto_dimen_166 = 2131165265;

		public static final int auto_dimen_167 = 2131165266;

		public static final int auto_dimen_168 = 2131165267;

		public static final int auto_dimen_169 = 2131165268;

		public static final int auto_dimen_17 = 2131165269;

		public static final int auto_dimen_170 = 2131165270;

		public static final int auto_dimen_171 = 2131165271;

		public static final int auto_dimen_172 = 2131165272;

		public static final int auto_dimen_173 = 2131165273;

		public static final int auto_dimen_174 = 2131165274;

		public static final int auto_dimen_175 = 2131165275;

		public static final int auto_dimen_176 = 2131165276;

		public static final int auto_dimen_177 = 2131165277;

		public static final int auto_dimen_178 = 2131165278;

		public static final int auto_dimen_179 = 2131165279;

		public static final int auto_dimen_18 = 2131165280;

		public static final int auto_dimen_180 = 2131165281;

		public static final int auto_dimen_181 = 2131165282;

		public static final int auto_dimen_182 = 2131165283;

		public static final int auto_dimen_183 = 2131165284;

		public static final int auto_dimen_184 = 2131165285;

		public static final int auto_dimen_185 = 2131165286;

		public static final int auto_dimen_186 = 2131165287;

		public static final int auto_dimen_187 = 2131165288;

		public static final int auto_dimen_188 = 2131165289;

		public static final int auto_dimen_189 = 2131165290;

		public static final int auto_dimen_19 = 2131165291;

		public static final int auto_dimen_190 = 2131165292;

		public static final int auto_dimen_191 = 2131165293;

		public static final int auto_dimen_192 = 2131165294;

		public static final int auto_dimen_193 = 2131165295;

		public static final int auto_dimen_194 = 2131165296;

		public static final int auto_dimen_195 = 2131165297;

		public static final int auto_dimen_196 = 2131165298;

		public static final int auto_dimen_197 = 2131165299;

		public static final int auto_dimen_198 = 2131165300;

		public static final int auto_dimen_199 = 2131165301;

		public static final int auto_dimen_2 = 2131165302;

		public static final int auto_dimen_20 = 2131165303;

		public static final int auto_dimen_200 = 2131165304;

		public static final int auto_dimen_201 = 2131165305;

		public static final int auto_dimen_202 = 2131165306;

		public static final int auto_dimen_203 = 2131165307;

		public static final int auto_dimen_204 = 2131165308;

		public static final int auto_dimen_205 = 2131165309;

		public static final int auto_dimen_206 = 2131165310;

		public static final int auto_dimen_207 = 2131165311;

		public static final int auto_dimen_208 = 2131165312;

		public static final int auto_dimen_209 = 2131165313;

		public static final int auto_dimen_21 = 2131165314;

		public static final int auto_dimen_210 = 2131165315;

		public static final int auto_dimen_211 = 2131165316;

		public static final int auto_dimen_212 = 2131165317;

		public static final int auto_dimen_213 = 2131165318;

		public static final int auto_dimen_214 = 2131165319;

		public static final int auto_dimen_215 = 2131165320;

		public static final int auto_dimen_216 = 2131165321;

		public static final int auto_dimen_217 = 2131165322;

		public static final int auto_dimen_218 = 2131165323;

		public static final int auto_dimen_219 = 2131165324;

		public static final int auto_dimen_22 = 2131165325;

		public static final int auto_dimen_220 = 2131165326;

		public static final int auto_dimen_221 = 2131165327;

		public static final int auto_dimen_222 = 2131165328;

		public static final int auto_dimen_223 = 2131165329;

		public static final int auto_dimen_224 = 2131165330;

		public static final int auto_dimen_225 = 2131165331;

		public static final int auto_dimen_226 = 2131165332;

		public static final int auto_dimen_227 = 2131165333;

		public static final int auto_dimen_228 = 2131165334;

		public static final int auto_dimen_229 = 2131165335;

		public static final int auto_dimen_23 = 2131165336;

		public static final int auto_dimen_230 = 2131165337;

		public static final int auto_dimen_231 = 2131165338;

		public static final int auto_dimen_232 = 2131165339;

		public static final int auto_dimen_233 = 2131165340;

		public static final int auto_dimen_234 = 2131165341;

		public static final int auto_dimen_235 = 2131165342;

		public static final int auto_dimen_236 = 2131165343;

		public static final int auto_dimen_237 = 2131165344;

		public static final int auto_dimen_238 = 2131165345;

		public static final int auto_dimen_239 = 2131165346;

		public static final int auto_dimen_24 = 2131165347;

		public static final int auto_dimen_240 = 2131165348;

		public static final int auto_dimen_241 = 2131165349;

		public static final int auto_dimen_242 = 2131165350;

		public static final int auto_dimen_243 = 2131165351;

		public static final int auto_dimen_244 = 2131165352;

		public static final int auto_dimen_245 = 2131165353;

		public static final int auto_dimen_246 = 2131165354;

		public static final int auto_dimen_247 = 2131165355;

		public static final int auto_dimen_248 = 2131165356;

		public static final int auto_dimen_249 = 2131165357;

		public static final int auto_dimen_25 = 2131165358;

		public static final int auto_dimen_250 = 2131165359;

		public static final int auto_dimen_251 = 2131165360;

		public static final int auto_dimen_252 = 2131165361;

		public static final int auto_dimen_253 = 2131165362;

		public static final int auto_dimen_254 = 2131165363;

		public static final int auto_dimen_255 = 2131165364;

		public static final int auto_dimen_256 = 2131165365;

		public static final int auto_dimen_257 = 2131165366;

		public static final int auto_dimen_258 = 2131165367;

		public static final int auto_dimen_259 = 2131165368;

		public static final int auto_dimen_26 = 2131165369;

		public static final int auto_dimen_260 = 2131165370;

		public static final int auto_dimen_261 = 2131165371;

		public static final int auto_dimen_262 = 2131165372;

		public static final int auto_dimen_263 = 2131165373;

		public static final int auto_dimen_264 = 2131165374;

		public static final int auto_dimen_265 = 2131165375;

		public static final int auto_dimen_266 = 2131165376;

		public static final int auto_dimen_267 = 2131165377;

		public static final int auto_dimen_268 = 2131165378;

		public static final int auto_dimen_269 = 2131165379;

		public static final int auto_dimen_27 = 2131165380;

		public static final int auto_dimen_270 = 2131165381;

		public static final int auto_dimen_271 = 2131165382;

		public static final int auto_dimen_272 = 2131165383;

		public static final int auto_dimen_273 = 2131165384;

		public static final int auto_dimen_274 = 2131165385;

		public static final int auto_dimen_275 = 2131165386;

		public static final int auto_dimen_276 = 2131165387;

		public static final int auto_dimen_277 = 2131165388;

		public static final int auto_dimen_278 = 2131165389;

		public static final int auto_dimen_279 = 2131165390;

		public static final int auto_dimen_28 = 2131165391;

		public static final int auto_dimen_280 = 2131165392;

		public static final int auto_dimen_281 = 2131165393;

		public static final int auto_dimen_282 = 2131165394;

		public static final int auto_dimen_283 = 2131165395;

		public static final int auto_dimen_284 = 2131165396;

		public static final int auto_dimen_285 = 2131165397;

		public static final int auto_dimen_286 = 2131165398;

		public static final int auto_dimen_287 = 2131165399;

		public static final int auto_dimen_288 = 2131165400;

		public static final int auto_dimen_289 = 2131165401;

		public static final int auto_dimen_29 = 2131165402;

		public static final int auto_dimen_290 = 2131165403;

		public static final int auto_dimen_291 = 2131165404;

		public static final int auto_dimen_292 = 2131165405;

		public static final int auto_dimen_293 = 2131165406;

		public static final int auto_dimen_294 = 2131165407;

		public static final int auto_dimen_295 = 2131165408;

		public static final int auto_dimen_296 = 2131165409;

		public static final int auto_dimen_297 = 2131165410;

		public static final int auto_dimen_298 = 2131165411;

		public static final int auto_dimen_299 = 2131165412;

		public static final int auto_dimen_3 = 2131165413;

		public static final int auto_dimen_30 = 2131165414;

		public static final int auto_dimen_300 = 2131165415;

		public static final int auto_dimen_301 = 2131165416;

		public static final int auto_dimen_302 = 2131165417;

		public static final int auto_dimen_303 = 2131165418;

		public static final int auto_dimen_304 = 2131165419;

		public static final int auto_dimen_305 = 2131165420;

		public static final int auto_dimen_306 = 2131165421;

		public static final int auto_dimen_307 = 2131165422;

		public static final int auto_dimen_308 = 2131165423;

		public static final int auto_dimen_309 = 2131165424;

		public static final int auto_dimen_31 = 2131165425;

		public static final int auto_dimen_310 = 2131165426;

		public static final int auto_dimen_311 = 2131165427;

		public static final int auto_dimen_312 = 2131165428;

		public static final int auto_dimen_313 = 2131165429;

		public static final int auto_dimen_314 = 2131165430;

		public static final int auto_dimen_315 = 2131165431;

		public static final int auto_dimen_316 = 2131165432;

		public static final int auto_dimen_317 = 2131165433;

		public static final int auto_dimen_318 = 2131165434;

		public static final int auto_dimen_319 = 2131165435;

		public static final int auto_dimen_32 = 2131165436;

		public static final int auto_dimen_320 = 2131165437;

		public static final int auto_dimen_321 = 2131165438;

		public static final int auto_dimen_322 = 2131165439;

		public static final int auto_dimen_323 = 2131165440;

		public static final int auto_dimen_324 = 2131165441;

		public static final int auto_dimen_325 = 2131165442;

		public static final int auto_dimen_326 = 2131165443;

		public static final int auto_dimen_327 = 2131165444;

		public static final int auto_dimen_328 = 2131165445;

		public static final int auto_dimen_329 = 2131165446;

		public static final int auto_dimen_33 = 2131165447;

		public static final int auto_dimen_330 = 2131165448;

		public static final int auto_dimen_331 = 2131165449;

		public static final int auto_dimen_332 = 2131165450;

		public static final int auto_dimen_333 = 2131165451;

		public static final int auto_dimen_334 = 2131165452;

		public static final int auto_dimen_335 = 2131165453;

		public static final int auto_dimen_336 = 2131165454;

		public static final int auto_dimen_337 = 2131165455;

		public static final int auto_dimen_338 = 2131165456;

		public static final int auto_dimen_339 = 2131165457;

		public static final int auto_dimen_34 = 2131165458;

		public static final int auto_dimen_340 = 2131165459;

		public static final int auto_dimen_341 = 2131165460;

		public static final int auto_dimen_342 = 2131165461;

		public static final int auto_dimen_343 = 2131165462;

		public static final int auto_dimen_344 = 2131165463;

		public static final int auto_dimen_345 = 2131165464;

		public static final int auto_dimen_346 = 2131165465;

		public static final int auto_dimen_347 = 2131165466;

		public static final int auto_dimen_348 = 2131165467;

		public static final int auto_dimen_349 = 2131165468;

		public static final int auto_dimen_35 = 2131165469;

		public static final int auto_dimen_350 = 2131165470;

		public static final int auto_dimen_351 = 2131165471;

		public static final int auto_dimen_352 = 2131165472;

		public static final int auto_dimen_353 = 2131165473;

		public static final int auto_dimen_354 = 2131165474;

		public static final int auto_dimen_355 = 2131165475;

		public static final int auto_dimen_356 = 2131165476;

		public static final int auto_dimen_357 = 2131165477;

		public static final int auto_dimen_358 = 2131165478;

		public static final int auto_dimen_359 = 2131165479;

		public static final int auto_dimen_36 = 2131165480;

		public static final int auto_dimen_360 = 2131165481;

		public static final int auto_dimen_361 = 2131165482;

		public static final int auto_dimen_362 = 2131165483;

		public static final int auto_dimen_363 = 2131165484;

		public static final int auto_dimen_364 = 2131165485;

		public static final int auto_dimen_365 = 2131165486;

		public static final int auto_dimen_366 = 2131165487;

		public static final int auto_dimen_367 = 2131165488;

		public static final int auto_dimen_368 = 2131165489;

		public static final int auto_dimen_369 = 2131165490;

		public static final int auto_dimen_37 = 2131165491;

		public static final int auto_dimen_370 = 2131165492;

		public static final int auto_dimen_371 = 2131165493;

		public static final int auto_dimen_372 = 2131165494;

		public static final int auto_dimen_373 = 2131165495;

		public static final int auto_dimen_374 = 2131165496;

		public static final int auto_dimen_375 = 2131165497;

		public static final int auto_dimen_376 = 2131165498;

		public static final int auto_dimen_377 = 2131165499;

		public static final int auto_dimen_378 = 2131165500;

		public static final int auto_dimen_379 = 2131165501;

		public static final int auto_dimen_38 = 2131165502;

		public static final int auto_dimen_380 = 2131165503;

		public static final int auto_dimen_381 = 2131165504;

		public static final int auto_dimen_382 = 2131165505;

		public static final int auto_dimen_383 = 2131165506;

		public static final int auto_dimen_384 = 2131165507;

		public static final int auto_dimen_385 = 2131165508;

		public static final int auto_dimen_386 = 2131165509;

		public static final int auto_dimen_387 = 2131165510;

		public static final int auto_dimen_388 = 2131165511;

		public static final int auto_dimen_389 = 2131165512;

		public static final int auto_dimen_39 = 2131165513;

		public static final int auto_dimen_390 = 2131165514;

		public static final int auto_dimen_391 = 2131165515;

		public static final int auto_dimen_392 = 2131165516;

		public static final int auto_dimen_393 = 2131165517;

		public static final int auto_dimen_394 = 2131165518;

		public static final int auto_dimen_395 = 2131165519;

		public static final int auto_dimen_396 = 2131165520;

		public static final int auto_dimen_397 = 2131165521;

		public static final int auto_dimen_398 = 2131165522;

		public static final int auto_dimen_399 = 2131165523;

		public static final int auto_dimen_4 = 2131165524;

		public static final int auto_dimen_40 = 2131165525;

		public static final int auto_dimen_400 = 2131165526;

		public static final int auto_dimen_401 = 2131165527;

		public static final int auto_dimen_402 = 2131165528;

		public static final int auto_dimen_403 = 2131165529;

		public static final int auto_dimen_404 = 2131165530;

		public static final int auto_dimen_405 = 2131165531;

		public static final int auto_dimen_406 = 2131165532;

		public static final int auto_dimen_407 = 2131165533;

		public static final int auto_dimen_408 = 2131165534;

		public static final int auto_dimen_409 = 2131165535;

		public static final int auto_dimen_41 = 2131165536;

		public static final int auto_dimen_410 = 2131165537;

		public static final int auto_dimen_411 = 2131165538;

		public static final int auto_dimen_412 = 2131165539;

		public static final int auto_dimen_413 = 2131165540;

		public static final int auto_dimen_414 = 2131165541;

		public static final int auto_dimen_415 = 2131165542;

		public static final int auto_dimen_416 = 2131165543;

		public static final int auto_dimen_417 = 2131165544;

		public static final int auto_dimen_418 = 2131165545;

		public static final int auto_dimen_419 = 2131165546;

		public static final int auto_dimen_42 = 2131165547;

		public static final int auto_dimen_420 = 2131165548;

		public static final int auto_dimen_421 = 2131165549;

		public static final int auto_dimen_422 = 2131165550;

		public static final int auto_dimen_423 = 2131165551;

		public static final int auto_dimen_424 = 2131165552;

		public static final int auto_dimen_425 = 2131165553;

		public static final int auto_dimen_426 = 2131165554;

		public static final int auto_dimen_427 = 2131165555;

		public static final int auto_dimen_428 = 2131165556;

		public static final int auto_dimen_429 = 2131165557;

		public static final int auto_dimen_43 = 2131165558;

		public static final int auto_dimen_430 = 2131165559;

		public static final int auto_dimen_431 = 2131165560;

		public static final int auto_dimen_432 = 2131165561;

		public static final int auto_dimen_433 = 2131165562;

		public static final int auto_dimen_434 = 2131165563;

		public static final int auto_dimen_435 = 2131165564;

		public static final int auto_dimen_436 = 2131165565;

		public static final int auto_dimen_437 = 2131165566;

		public static final int auto_dimen_438 = 2131165567;

		public static final int auto_dimen_439 = 2131165568;

		public static final int auto_dimen_44 = 2131165569;

		public static final int auto_dimen_440 = 2131165570;

		public static final int auto_dimen_441 = 2131165571;

		public static final int auto_dimen_442 = 2131165572;

		public static final int auto_dimen_443 = 2131165573;

		public static final int auto_dimen_444 = 2131165574;

		public static final int auto_dimen_445 = 2131165575;

		public static final int auto_dimen_446 = 2131165576;

		public static final int auto_dimen_447 = 2131165577;

		public static final int auto_dimen_448 = 2131165578;

		public static final int auto_dimen_449 = 2131165579;

		public static final int auto_dimen_45 = 2131165580;

		public static final int auto_dimen_450 = 2131165581;

		public static final int auto_dimen_451 = 2131165582;

		public static final int auto_dimen_452 = 2131165583;

		public static final int auto_dimen_453 = 2131165584;

		public static final int auto_dimen_454 = 2131165585;

		public static final int auto_dimen_455 = 2131165586;

		public static final int auto_dimen_456 = 2131165587;

		public static final int auto_dimen_457 = 2131165588;

		public static final int auto_dimen_458 = 2131165589;

		public static final int auto_dimen_459 = 2131165590;

		public static final int auto_dimen_46 = 2131165591;

		public static final int auto_dimen_460 = 2131165592;

		public static final int auto_dimen_461 = 2131165593;

		public static final int auto_dimen_462 = 2131165594;

		public static final int auto_dimen_463 = 2131165595;

		public static final int auto_dimen_464 = 2131165596;

		public static final int auto_dimen_465 = 2131165597;

		public static final int auto_dimen_466 = 2131165598;

		public static final int auto_dimen_467 = 2131165599;

		public static final int auto_dimen_468 = 2131165600;

		public static final int auto_dimen_469 = 2131165601;

		public static final int auto_dimen_47 = 2131165602;

		public static final int auto_dimen_470 = 2131165603;

		public static final int auto_dimen_471 = 2131165604;

		public static final int auto_dimen_472 = 2131165605;

		public static final int auto_dimen_473 = 2131165606;

		public static final int auto_dimen_474 = 2131165607;

		public static final int auto_dimen_475 = 2131165608;

		public static final int auto_dimen_476 = 2131165609;

		public static final int auto_dimen_477 = 2131165610;

		public static final int auto_dimen_478 = 2131165611;

		public static final int auto_dimen_479 = 2131165612;

		public static final int auto_dimen_48 = 2131165613;

		public static final int auto_dimen_480 = 2131165614;

		public static final int auto_dimen_481 = 2131165615;

		public static final int auto_dimen_482 = 2131165616;

		public static final int auto_dimen_483 = 2131165617;

		public static final int auto_dimen_484 = 2131165618;

		public static final int auto_dimen_485 = 2131165619;

		public static final int auto_dimen_486 = 2131165620;

		public static final int auto_dimen_487 = 2131165621;

		public static final int auto_dimen_488 = 2131165622;

		public static final int auto_dimen_489 = 2131165623;

		public static final int auto_dimen_49 = 2131165624;

		public static final int auto_dimen_490 = 2131165625;

		public static final int auto_dimen_491 = 2131165626;

		public static final int auto_dimen_492 = 2131165627;

		public static final int auto_dimen_493 = 2131165628;

		public static final int auto_dimen_494 = 2131165629;

		public static final int auto_dimen_495 = 2131165630;

		public static final int auto_dimen_496 = 2131165631;

		public static final int auto_dimen_497 = 2131165632;

		public static final int auto_dimen_498 = 2131165633;

		public static final int auto_dimen_499 = 2131165634;

		public static final int auto_dimen_5 = 2131165635;

		public static final int auto_dimen_50 = 2131165636;

		public static final int auto_dimen_500 = 2131165637;

		public static final int auto_dimen_51 = 2131165638;

		public static final int auto_dimen_510 = 2131165639;

		public static final int auto_dimen_52 = 2131165640;

		public static final int auto_dimen_53 = 2131165641;

		public static final int auto_dimen_54 = 2131165642;

		public static final int auto_dimen_55 = 2131165643;

		public static final int auto_dimen_556 = 2131165644;

		public static final int auto_dimen_56 = 2131165645;

		public static final int auto_dimen_57 = 2131165646;

		public static final int auto_dimen_58 = 2131165647;

		public static final int auto_dimen_59 = 2131165648;

		public static final int auto_dimen_6 = 2131165649;

		public static final int auto_dimen_60 = 2131165650;

		public static final int auto_dimen_600 = 2131165651;

		public static final int auto_dimen_604 = 2131165652;

		public static final int auto_dimen_61 = 2131165653;

		public static final int auto_dimen_62 = 2131165654;

		public static final int auto_dimen_63 = 2131165655;

		public static final int auto_dimen_64 = 2131165656;

		public static final int auto_dimen_648 = 2131165657;

		public static final int auto_dimen_65 = 2131165658;

		public static final int auto_dimen_66 = 2131165659;

		public static final int auto_dimen_67 = 2131165660;

		public static final int auto_dimen_68 = 2131165661;

		public static final int auto_dimen_69 = 2131165662;

		public static final int auto_dimen_7 = 2131165663;

		public static final int auto_dimen_70 = 2131165664;

		public static final int auto_dimen_71 = 2131165665;

		public static final int auto_dimen_72 = 2131165666;

		public static final int auto_dimen_720 = 2131165667;

		public static final int auto_dimen_73 = 2131165668;

		public static final int auto_dimen_74 = 2131165669;

		public static final int auto_dimen_75 = 2131165670;

		public static final int auto_dimen_76 = 2131165671;

		public static final int auto_dimen_77 = 2131165672;

		public static final int auto_dimen_78 = 2131165673;

		public static final int auto_dimen_79 = 2131165674;

		public static final int auto_dimen_8 = 2131165675;

		public static final int auto_dimen_80 = 2131165676;

		public static final int auto_dimen_81 = 2131165677;

		public static final int auto_dimen_82 = 2131165678;

		public static final int auto_dimen_83 = 2131165679;

		public static final int auto_dimen_84 = 2131165680;

		public static final int auto_dimen_85 = 2131165681;

		public static final int auto_dimen_86 = 2131165682;

		public static final int auto_dimen_87 = 2131165683;

		public static final int auto_dimen_88 = 2131165684;

		public static final int auto_dimen_89 = 2131165685;

		public static final int auto_dimen_9 = 2131165686;

		public static final int auto_dimen_90 = 2131165687;

		public static final int auto_dimen_91 = 2131165688;

		public static final int auto_dimen_92 = 2131165689;

		public static final int auto_dimen_93 = 2131165690;

		public static final int auto_dimen_94 = 2131165691;

		public static final int auto_dimen_95 = 2131165692;

		public static final int auto_dimen_96 = 2131165693;

		public static final int auto_dimen_97 = 2131165694;

		public static final int auto_dimen_98 = 2131165695;

		public static final int auto_dimen_99 = 2131165696;

		public static final int auto_font_size_16 = 2131165697;

		public static final int auto_font_size_18 = 2131165698;

		public static final int auto_font_size_20 = 2131165699;

		public static final int auto_font_size_22 = 2131165700;

		public static final int auto_font_size_23 = 2131165701;

		public static final int auto_font_size_24 = 2131165702;

		public static final int auto_font_size_26 = 2131165703;

		public static final int auto_font_size_27 = 2131165704;

		public static final int auto_font_size_28 = 2131165705;

		public static final int auto_font_size_30 = 2131165706;

		public static final int auto_font_size_32 = 2131165707;

		public static final int auto_font_size_34 = 2131165708;

		public static final int auto_font_size_36 = 2131165709;

		public static final int auto_font_size_42 = 2131165710;

		public static final int auto_font_size_48 = 2131165711;

		public static final int auto_left_ex_menu_height = 2131165712;

		public static final int auto_left_ex_menu_width = 2131165713;

		public static final int auto_leftbar_back_height = 2131165715;

		public static final int auto_leftbar_item_drawable_padding = 2131165716;

		public static final int auto_leftbar_item_padding_bottom = 2131165717;

		public static final int auto_leftbar_item_textsize = 2131165718;

		public static final int auto_leftbar_middle_item_height = 2131165719;

		public static final int auto_leftbar_width = 2131165720;

		public static final int auto_scrollbar_margin = 2131165721;

		public static final int auto_scrollbar_width = 2131165722;
	}

	public static final class string {
		public static final int action_settings = 2131558416;

		public static final int app_name = 2131558426;
	}

}
